/*
 * Parses a JSON array into a list of SchoolBean with a Gson created on each call, and wraps
 * failures in HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.SchoolBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SchoolBuilder extends JsonBuilder<List<SchoolBean>>{

	@Override
	public List<SchoolBean> build(String json) throws HttpConnectException {
		
		Gson gson = new Gson();
		try{
			
			// The anonymous TypeToken keeps the generic element type, so each entry becomes a
			// SchoolBean.
			return gson.fromJson(json, new TypeToken<List<SchoolBean>>(){}.getType());
		
		}catch(Exception e){
			throw new HttpConnectException(e);
		}
		
	}

	

}
