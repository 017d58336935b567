/*
 * Send-permission result that SmsConfigs keeps; Gson fills isManager from the JSON key
 * "isSmsSender".
 */
package cn.com.belterix.sms.bean;

import cn.com.belterix.clover.entity.MsgResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrantInfo extends MsgResult {

    public boolean msgState;

    public int count;

    @Expose
    @SerializedName("isSmsSender")
    public boolean isManager;

    public GrantInfo(boolean msgState, int count, boolean manager) {
        this.msgState = msgState;
        this.count = count;
        isManager = manager;
    }
}
