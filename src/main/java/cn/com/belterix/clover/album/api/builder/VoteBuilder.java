/*
 * Maps a JSON object onto one VoteBean with a Gson created on each call, and rethrows any
 * exception from parsing as HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.tweet.entity.VoteBean;

import com.google.gson.Gson;

public class VoteBuilder extends JsonBuilder<VoteBean> {

	@Override
	public VoteBean build(String json) throws HttpConnectException {
		
		Gson gson = new Gson();
		try {
			
			return gson.fromJson(json, VoteBean.class);
			
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
	}

	

}
