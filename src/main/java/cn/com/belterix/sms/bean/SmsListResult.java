/*
 * One page of sent messages, where list holds SmsInfo items and Gson maps msgid from the JSON key
 * "infomationId".
 */
package cn.com.belterix.sms.bean;

import cn.com.belterix.clover.entity.MsgResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SmsListResult extends MsgResult {

    public List<SmsInfo> list;

    public static class SmsInfo implements Serializable {
        @Expose
        @SerializedName("infomationId")
        public String msgid;
        public String time;
        public String sender;
        public String content;
        public String sendTime;

        /**
         * The constructor does not set status and dsfs, so they keep their defaults unless parsing
         * fills them.
         */
        public int status;
        public String dsfs;

        public SmsInfo(String msgid, String time, String sender, String content, String sendTime) {
            this.msgid = msgid;
            this.time = time;
            this.sender = sender;
            this.content = content;
            this.sendTime = sendTime;
        }
    }
}
