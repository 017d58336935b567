/*
 * Maps a JSON object onto one CreateAlbumModel through this builder's Gson field, and rethrows any
 * exception from parsing as HttpConnectException with the cause kept.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.classcenter.bean.CreateAlbumModel;
import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;

public class CreateAlbumJsonBuilder extends JsonBuilder<CreateAlbumModel> {

	Gson gson = new Gson();

	@Override
	public CreateAlbumModel build(String json) throws HttpConnectException {
		try {

			return gson.fromJson(json, CreateAlbumModel.class);

		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
	}

}
