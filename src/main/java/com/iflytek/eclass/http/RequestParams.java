/*
 * Holds request parameters in a raw HashMap and renders them as a '&'-joined key=value string.
 */
package com.iflytek.eclass.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * http请求参数结构
 */
public class RequestParams {
	private int capacity = 6;
	private Map realParams;

	public RequestParams() {
		realParams = new HashMap(capacity);
	}

	public RequestParams(int globalCapacity) {
		this.capacity = globalCapacity;
		
		realParams = new HashMap(capacity);
	}

	/**
	 * add drops null values, while put stores them.
	 */
	public void add(String key, Object value) {
		if (value != null) {
			realParams.put(key, value);
		}
	}
	
	public void put(String key, Object value) {
		realParams.put(key, value);
	}

	public boolean has(String key) {
		
		return realParams.containsKey(key);
	}

	public Map getRealParams() {
		return realParams;
	}

	@Override
	public String toString() {
		
		
		// The order follows HashMap iteration, not insertion. For example, {a=1, b=null, c=2}
		// gives "a=1&c=2" or another ordering of the same pairs.
		Iterator ite = realParams.keySet().iterator();
		boolean first = true;
		
		StringBuilder sb = new StringBuilder();
		
		while(ite.hasNext()){
		
			String key = (String) ite.next();
			Object value = realParams.get(key);
			
			if(value == null)
				continue;
			
			// The separator goes before every pair except the first non-null one, so no leading or
			// trailing '&' appears.
			if(!first)
				sb.append("&");
			
			first = false;
			sb.append(key);
			sb.append("=");
			sb.append(value);
			
		}

		return sb.toString();
	}

}
