/*
 * Parses a JSON array into a list of PicturesModle with the Gson field declared here, and converts
 * any parsing exception into HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.classcenter.bean.PicturesModle;
import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PicturesJsonBuilder extends JsonBuilder<List<PicturesModle>> {

	Gson gson = new Gson();

	@Override
	public List<PicturesModle> build(String json) throws HttpConnectException {

		try {

			// The anonymous TypeToken keeps the generic element type, so each entry becomes a
			// PicturesModle.
			return gson.fromJson(json, new TypeToken<List<PicturesModle>>() {
			}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
	}

}
