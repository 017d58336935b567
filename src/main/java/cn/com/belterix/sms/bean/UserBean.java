/*
 * Response bean carrying one user id, read by Gson from the JSON key "userid".
 */
package cn.com.belterix.sms.bean;

import cn.com.belterix.clover.entity.MsgResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserBean extends MsgResult {

    @Expose
    @SerializedName("userid")
    public String userId;

}
