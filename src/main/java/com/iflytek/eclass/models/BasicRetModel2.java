/*
 * Parses a reply's statusCode, statusMsg and result into public fields, which callers read
 * directly after toModel.
 */
package com.iflytek.eclass.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装网络请求返回的基本信息
 */
public class BasicRetModel2 extends BaseModel {

    public int statusCode = 0;//针对网络而言的返回状态
    public String statusMsg = "";
    public int result = 0;

    @Override
    public BaseModel toModel(JSONObject object) {
        // A missing or mistyped key stops reading at that point. Earlier fields keep their new
        // values, later ones keep their defaults, the stack trace is printed, and null is returned
        // either way.
        try {
            statusCode = object.getInt("statusCode");
            statusMsg = object.getString("statusMsg");
            result = object.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
