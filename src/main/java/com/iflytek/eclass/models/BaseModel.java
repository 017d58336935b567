package com.iflytek.eclass.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 数据模型基类：子类由 JSON 对象解析自身。
 */
public abstract class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract BaseModel toModel(JSONObject jsonObject);
}
