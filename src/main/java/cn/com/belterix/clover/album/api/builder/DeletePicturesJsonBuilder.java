/*
 * Maps a JSON object onto one DeletePicturesModle through this builder's Gson field, and rethrows
 * any exception from parsing as HttpConnectException with the cause kept.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.classcenter.bean.DeletePicturesModle;
import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;

public class DeletePicturesJsonBuilder extends JsonBuilder<DeletePicturesModle> {

	Gson gson = new Gson();

	@Override
	public DeletePicturesModle build(String json) throws HttpConnectException {
		try {

			return gson.fromJson(json, DeletePicturesModle.class);

		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

	}

}
