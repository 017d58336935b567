/*
 * Maps a JSON object onto one ProfileModle with a Gson created on each call, and rethrows any
 * exception from parsing as HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.ProfileModle;

import com.google.gson.Gson;

public class ProfileBuilder extends JsonBuilder<ProfileModle> {

	@Override
	public ProfileModle build(String json) throws HttpConnectException {
		Gson gson = new Gson();
		try {
						
			return gson.fromJson(json, ProfileModle.class);
	
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

	}

}
