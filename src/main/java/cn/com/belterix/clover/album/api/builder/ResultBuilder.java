/*
 * Parses a JSON object into a Result with a Gson created on each call, and wraps any failure in
 * HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.Result;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ResultBuilder extends JsonBuilder<Result> {

	@Override	
	public Result build(String json) throws HttpConnectException {
		
		Gson gson = new Gson();
		try{
			
			// Written with no type arguments, this TypeToken gives the same Type as Result.class.
			return gson.fromJson(json, new TypeToken<Result>(){}.getType());
		
		}catch(Exception e){
			throw new HttpConnectException(e);
		}
	}

	

}
