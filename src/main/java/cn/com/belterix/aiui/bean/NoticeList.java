/*
 * Holds one page of notices along with its page number and total, in a shape that Gson can fill.
 */
package cn.com.belterix.aiui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeList {
    public List<NoticeBean> data;
    public int page;
    public int total;

    public static class NoticeBean {
        public String id;
        public String title;
        public String author;
        /**
         * Gson reads this value from the JSON key "created_at".
         */
        @SerializedName("created_at")
        @Expose
        public long createdTime;
        public String infoText;
        public boolean isPlaying;
    }

}
