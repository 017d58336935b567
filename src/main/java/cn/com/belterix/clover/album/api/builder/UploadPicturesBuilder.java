/*
 * Maps a JSON object onto one UploadPicturesModle through this builder's Gson field, and rethrows
 * any exception from parsing as HttpConnectException with the cause kept.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.classcenter.bean.UploadPicturesModle;
import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;

public class UploadPicturesBuilder extends JsonBuilder<UploadPicturesModle> {

	Gson gson = new Gson();

	@Override
	public UploadPicturesModle build(String json) throws HttpConnectException {
		try {

			return gson.fromJson(json, UploadPicturesModle.class);

		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

	}

}
