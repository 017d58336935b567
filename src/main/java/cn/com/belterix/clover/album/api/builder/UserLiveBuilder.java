/*
 * Parses a JSON object into a UserLive with a Gson created on each call, and wraps any failure in
 * HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.tweet.entity.UserLive;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class UserLiveBuilder extends JsonBuilder<UserLive> {

	@Override
	public UserLive build(String json) throws HttpConnectException {
	
		Gson gson = new Gson();
		try{
			
			// Written with no type arguments, this TypeToken gives the same Type as
			// UserLive.class.
			return gson.fromJson(json, new TypeToken<UserLive>(){}.getType());
		
		}catch(Exception e){
			throw new HttpConnectException(e);
		}
	}

	

}
