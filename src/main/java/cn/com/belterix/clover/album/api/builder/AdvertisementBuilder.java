/*
 * Turns a JSON array string into a list of Advertisement objects with Gson, and wraps any parsing
 * failure in HttpConnectException with the original cause.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.bean.Advertisement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AdvertisementBuilder extends JsonBuilder<List<Advertisement>>{

	@Override	
	public List<Advertisement> build(String json) throws HttpConnectException {
		
		Gson gson = new Gson();
		try{
			// The anonymous TypeToken keeps the generic element type, so each entry becomes an
			// Advertisement.
			return gson.fromJson(json, new TypeToken<List<Advertisement>>(){}.getType());
		}catch(Exception e){
			throw new HttpConnectException(e);
		}
		
	}

	

}
