/*
 * Holds the outcome of a network request as a status code, a status message and a boolean logic
 * result, starting at 0, an empty string and false. These fields change only through the setters,
 * because toModel ignores its JSON argument and returns null.
 */
package com.iflytek.eclass.models;

import org.json.JSONObject;

/**
 * 封装网络请求返回的基本信息
 */
public class BasicRetModel extends BaseModel {

    private int statusCode = 0;//针对网络而言的返回状态
    private String statusMsg = "";
    private boolean result = false;//针对逻辑而言的返回，true为成功，false为失败

    public BasicRetModel() {

    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public boolean getResult() {
        return result;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public BaseModel toModel(JSONObject jsobj) {
        return null;
    }
}
