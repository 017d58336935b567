/*
 * Parses a JSON object into a JoinClassResult with a Gson created on each call, and wraps failures
 * in HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.classcenter.bean.JoinClassResult;
import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JoinClassBuilder extends JsonBuilder<JoinClassResult>{

	@Override
	public JoinClassResult build(String json) throws HttpConnectException {
		
		Gson gson = new Gson();
		try{
			
			// Written with no type arguments, this TypeToken gives the same Type as
			// JoinClassResult.class.
			return gson.fromJson(json, new TypeToken<JoinClassResult>(){}.getType());
		
		}catch(Exception e){
			throw new HttpConnectException(e);
		}
	
	}

	

}
