/*
 * Parses a JSON object into a JoinSchoolResult with a Gson created on each call, and wraps
 * failures in HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.JoinSchoolResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JoinSchoolResultBuilder extends JsonBuilder<JoinSchoolResult>{

	@Override
	public JoinSchoolResult build(String json) throws HttpConnectException {
	
		Gson gson = new Gson();
		try{
			
			// Written with no type arguments, this TypeToken gives the same Type as
			// JoinSchoolResult.class.
			return gson.fromJson(json, new TypeToken<JoinSchoolResult>(){}.getType());
		
		}catch(Exception e){
			throw new HttpConnectException(e);
		}
	}

	

}
