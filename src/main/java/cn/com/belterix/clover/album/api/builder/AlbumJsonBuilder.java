/*
 * Parses a JSON array into a list of AlbumModel with this builder's own Gson field, and rethrows
 * any failure as HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AlbumJsonBuilder extends JsonBuilder<List<AlbumModel>> {

	Gson gson = new Gson();
	@Override
	public List<AlbumModel> build(String json) throws HttpConnectException{
		try {
			// A plain class literal would lose the element type, so the TypeToken subclass is what
			// makes Gson build AlbumModel entries.
			return gson.fromJson(json, new TypeToken<List<AlbumModel>>() {
			}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

	}

}
