/*
 * Parses a splash-ad window from JSON into start and end epoch times plus an image URL and a size,
 * and compares two such records field by field.
 */
package com.iflytek.eclass.models;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 启动广告信息
 * 
 */
public class SplashInfoModel extends BaseModel {
    public long startTime;
    public long endTime;
    public String url = "";
    public String size = "";

    /**
     * A missing key or an unparseable time is caught and printed; fields set before the failure
     * keep their new values and the rest are skipped. An empty time string leaves that time
     * unchanged, at its default of 0. Times are parsed in the default zone, and the method returns
     * this in every case.
     */
    @Override
    public BaseModel toModel(JSONObject json) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        try {
            String startTimeStr = json.getString("startTime");
            String endTimeStr = json.getString("endTime");
            if(!TextUtils.isEmpty(startTimeStr))
                this.startTime = sdf.parse(startTimeStr).getTime();
            if(!TextUtils.isEmpty(endTimeStr))
                this.endTime = sdf.parse(endTimeStr).getTime();

            this.url = json.getString("imgUrl");
            this.size = json.getString("size");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }
    
    /**
     * TextUtils.equals treats two nulls as equal, so null url or size fields still compare
     * correctly.
     */
    public boolean equalTo(SplashInfoModel target)
    {
        if(target==null)
            return false;
        
        if(this.startTime!=target.startTime)
            return false;
        
        if(this.endTime!=target.endTime)
            return false;
        
        if(!TextUtils.equals(this.url, target.url))
            return false;
        
        if(!TextUtils.equals(this.size, target.size))
            return false;
        
        return true;
    }
}
