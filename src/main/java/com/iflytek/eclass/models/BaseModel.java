/*
 * Abstract base that makes each subclass fill itself from a JSONObject through toModel.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据模型基类：子类由 JSON 对象解析自身。
 */
public abstract class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract BaseModel toModel(JSONObject jsonObject);

	/**
	 * 转为提交请求的参数；默认没有参数，需要提交的模型覆盖此方法。
	 */
	public Map<String, String> toRequestParamsMap() {
		// Returns a new empty map on each call, so callers can add entries freely.
		return new HashMap<String, String>();
	}
}
