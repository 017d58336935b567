/*
 * Holds the parsed reply for the cloud space home screen: a code and a SceneData block. SceneData
 * groups six SceneItem folders, each with a total and a list of files, plus one Capacity record.
 * getTotalRes sums the folder totals. FileInfo formats its creation time for display, and Capacity
 * derives readable sizes and a used ratio from its byte counts.
 */
package com.iflytek.clouddisk.bean.netbean;

import com.iflytek.clouddisk.util.CommonUtil;
import com.iflytek.eclass.utilities.LogUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 云空间 首页请求返回数据
 */
public class SceneResponse implements Serializable {
    private SceneData data;
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SceneData getData() {
        return data;
    }

    public void setData(SceneData data) {
        this.data = data;
    }

    /**
     * 文件夹实体类（我的心得 我的作业 等 ）
     */
    public static class SceneItem {
        private int total;
        private List<FileInfo> fileList;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<FileInfo> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileInfo> fileList) {
            this.fileList = fileList;
        }
    }

    public static class FileInfo {
        private String createTime;
        private String title;

        public String getCreateTime() {
            return createTime;
        }


        /**
         * 获得创建时间文字
         *
         * @return
         */
        public String getCreateTimeText() {
            // Accepts two forms of createTime. A string holding both '-' and ':' is cut before its
            // last ':', so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm". Anything else is read
            // as whole seconds since the epoch. A null or unparsable value yields "".
            String createTimeText = "";
            if (createTime != null) {
                if (createTime.contains("-") && createTime.contains(":")) {//2016-04-13 14:33:50
                    createTimeText = createTime.substring(0, createTime.lastIndexOf(":"));
                } else {
                    // The pattern matches the output of the string branch, so both forms display
                    // alike. The formatter uses the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        // Multiplying by 1000 turns seconds into the milliseconds that
                        // DateFormat.format expects for a Number. A non-numeric value throws here
                        // and is only logged.
                        createTimeText = format.format(Long.parseLong(createTime) * 1000);
                    } catch (Exception e) {
                        LogUtil.debug("getCreateTimeText", e.getMessage());
                    }
                }
            }
            return createTimeText;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class Capacity {
        private String dirId;
        private String uid;
        private String createTime;
        private int initiated;
        private long limit;
        private String limitString;
        private long used;
        private String usedString;
        private float usedRatio;

        /**
         * Both size strings are computed from limit and used on each call instead of being read
         * from the limitString and usedString fields.
         */
        public String getLimitString() {
            return CommonUtil.bytesToString(limit);
        }

        public String getUsedString() {
            return CommonUtil.bytesToString(used);
        }

        /**
         * The division is done in floating point, so used 256 with limit 1024 gives 0.25. A limit
         * of 0 gives Infinity, or NaN when used is also 0, rather than throwing.
         */
        public float getUsedRatio() {
            return (float) (used * 1.0) / limit;
        }

        public long getLimit() {
            return limit;
        }

        public void setLimit(long limit) {
            this.limit = limit;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getInitiated() {
            return initiated;
        }

        public void setInitiated(int initiated) {
            this.initiated = initiated;
        }

        public long getUsed() {
            return used;
        }

        public void setUsed(long used) {
            this.used = used;
        }

        public String getDirId() {
            return dirId;
        }

        public void setDirId(String dirId) {
            this.dirId = dirId;
        }
    }

    public static class SceneData {

        /**
         * Each SceneItem is one folder group, read as a whole and added into getTotalRes.
         */
        private SceneItem ktsl;
        private SceneItem weike;
        private SceneItem zy;
        private SceneItem other;
        private SceneItem beike;
        private Capacity capacity;
        private SceneItem exam;

        public SceneItem getKtsl() {
            return ktsl;
        }

        public void setKtsl(SceneItem ktsl) {
            this.ktsl = ktsl;
        }

        public SceneItem getWeike() {
            return weike;
        }

        public void setWeike(SceneItem weike) {
            this.weike = weike;
        }

        public SceneItem getZy() {
            return zy;
        }

        public void setZy(SceneItem zy) {
            this.zy = zy;
        }

        public SceneItem getOther() {
            return other;
        }

        public void setOther(SceneItem other) {
            this.other = other;
        }

        public SceneItem getBeike() {
            return beike;
        }

        public void setBeike(SceneItem beike) {
            this.beike = beike;
        }

        public Capacity getCapacity() {
            return capacity;
        }

        public void setCapacity(Capacity capacity) {
            this.capacity = capacity;
        }

        public SceneItem getExam() {
            return exam;
        }

        public void setExam(SceneItem exam) {
            this.exam = exam;
        }

        /**
         * 获得资源总数
         *
         * @return
         */
        public int getTotalRes() {
            int count = 0;
            if (beike != null) {
                count += beike.getTotal();
            }
            if (weike != null) {
                count += weike.getTotal();
            }
            if (ktsl != null) {
                count += ktsl.getTotal();
            }
            if (zy != null) {
                count += zy.getTotal();
            }
            if (exam != null) {
                count += exam.getTotal();
            }
            if (other != null) {
                count += other.getTotal();
            }
            return count;
        }
    }

}
