/*
 * Parses a JSON array into a list of LikeUser with a Gson created on each call, and wraps failures
 * in HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.tweet.entity.LikeUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UserBuilder extends JsonBuilder<List<LikeUser>> {

	@Override
	public List<LikeUser> build(String json) throws HttpConnectException {
		
		Gson gson = new Gson();
		try{
			// The anonymous TypeToken keeps the generic element type, so each entry becomes a
			// LikeUser.
			return gson.fromJson(json, new TypeToken<List<LikeUser>>(){}.getType());
		}catch(Exception e){
			throw new HttpConnectException(e);
		}
	
	}

	

}
