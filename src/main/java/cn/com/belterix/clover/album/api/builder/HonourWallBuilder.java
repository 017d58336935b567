/*
 * Parses a JSON object into a HonourWallModle, creating a new Gson on every call, and wraps any
 * parsing error in HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.tweet.entity.HonourWallModle;

import com.google.gson.Gson;

public class HonourWallBuilder extends JsonBuilder<HonourWallModle> {

	
	
	@Override
	public HonourWallModle build(String json) throws HttpConnectException {
		
		Gson gson = new Gson();
		try {
			
			return gson.fromJson(json, HonourWallModle.class);
			
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
	}

	

}
