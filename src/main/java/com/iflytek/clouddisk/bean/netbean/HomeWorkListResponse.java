/*
 * Holds the parsed reply for a class homework list: a code, plus a data block with the homework
 * entries and a total. Each HomeworkBean carries the plain homework fields and two object fields,
 * myType and myClass, which its display helpers read. Those helpers turn the bean into what a list
 * row shows. They give an icon resource from myType's app key, whether a report button or a text
 * label is shown, the class name, a date range built from createTime and deadLine, and a two-color
 * commit/total text. Every text helper returns "" or a placeholder rather than null when its
 * source field is missing.
 */
package com.iflytek.clouddisk.bean.netbean;

import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.clouddisk.util.CommonUtil;
import com.iflytek.eclass.models.UserClazzModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页在线作业数据  即获取班级作业列表 的返回
 */
public class HomeWorkListResponse {
    private int code;
    private HomeWorkListData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public HomeWorkListData getData() {
        return data;
    }

    public void setData(HomeWorkListData data) {
        this.data = data;
    }

    public static class HomeWorkListData{
        private List<HomeworkBean> homeworkInfo;
        private int total;

        public List<HomeworkBean> getHomeworkInfo() {
            return homeworkInfo;
        }

        public void setHomeworkInfo(List<HomeworkBean> homeworkInfo) {
            this.homeworkInfo = homeworkInfo;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class HomeworkBean {
        private String homeworkId;
        private String teacherId;
        private String title;
        private String subject;
        private String createTime;
        private String deadLine;
        private String classId;

        /**
         * commit and total are the two numbers loadStatistic renders as "commit/total".
         */
        private int commit;
        private int total;
        private String appkey;
        private String sourceId;
        private String url;
        private String type;
        private List<String> sendStudents;
        private String sourceType;
        private String sourceData;

        /**
         * myType is read only through its app key, by getIconRes and getTextOrButton.
         */
        private AppListResponse.AppBean myType;//获得对象的方式 该对象由老师申请的应用集合里面获得的

        /**
         * myClass supplies getclassName and the class id, name and school id that the list
         * adapter's report click puts into its Intent.
         */
        private UserClazzModel myClass;

        public String getHomeworkId() {
            return homeworkId;
        }

        public void setHomeworkId(String homeworkId) {
            this.homeworkId = homeworkId;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDeadLine() {
            return deadLine;
        }

        public void setDeadLine(String deadLine) {
            this.deadLine = deadLine;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public int getCommit() {
            return commit;
        }

        public void setCommit(int commit) {
            this.commit = commit;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getAppkey() {
            return appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getSendStudents() {
            return sendStudents;
        }

        public void setSendStudents(List<String> sendStudents) {
            this.sendStudents = sendStudents;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getSourceData() {
            return sourceData;
        }

        public void setSourceData(String sourceData) {
            this.sourceData = sourceData;
        }

        public AppListResponse.AppBean getMyType() {
            return myType;
        }

        public void setMyType(AppListResponse.AppBean myType) {
            this.myType = myType;
        }

        /**
         * Compares myType's app key against three fixed keys, each mapped to its own drawable. A
         * null myType, a null key or any other key falls through to default_avatar.
         */
        public int getIconRes(){
            if(myType!=null&&myType.getAppKey()!=null){
                if(myType.getAppKey().equals("ca7e11c302a67d424685645b8b071bf1")){//常延常研
                    return R.drawable.wangpan_changyanzuoye;
                }else if(myType.getAppKey().equals("e06school16")){//壹学校
                    return R.drawable.wangpan_yixuexiao;
                }else if(myType.getAppKey().equals("a5bfbf45f9f5360e")){//智学
                    return R.drawable.wangpan_zhixue;
                }
            }
            return R.drawable.default_avatar;
        }

        /**
         * 用来标记解析方式 即 现在是显示按钮还是 ... 文字 如果是真按钮 否文字
         * @return
         */
        public boolean getTextOrButton(){
            boolean b = false;
            if(myType!=null&&myType.getAppKey()!=null&&myType.getAppKey().equals("ca7e11c302a67d424685645b8b071bf1")){//常延常研
                b = true;
            }
            return b;
        }

        public UserClazzModel getMyClass() {
            return myClass;
        }

        public void setMyClass(UserClazzModel myClass) {
            this.myClass = myClass;
        }

        /**
         * 获取作业 班级名称
         * @return
         */
        public  String getclassName(){
            String text = "";

            if(myClass!=null&&myClass.getClassName()!=null){
                text = myClass.getClassName();
            }

            return text;
        }

        /**
         * 获得作业发布结束时间文字 （创建时间开始，截止时间结束）
         * @return
         */
        public  String getTimeText(){
            // Keeps only the date part before the first space of each time, with dashes replaced
            // by slashes, and joins the two with "-". Inputs "yyyy-MM-dd HH:mm:ss" for both give
            // "yyyy/MM/dd-yyyy/MM/dd".
            String text = "";

            if(createTime!=null){
               // A non-null time with no space makes indexOf return -1 and substring throw
               // StringIndexOutOfBoundsException, so each set time must contain a space.
               String date =  createTime.substring(0,createTime.indexOf(" "));
                date = date.replaceAll("-","/");
                text += date + "-";
            }else{
                // A missing start still writes the separator, so the text begins with "-" followed
                // by the end date.
                text +="-";
            }

            if(deadLine!=null){
                String date =  deadLine.substring(0,deadLine.indexOf(" "));
                date = date.replaceAll("-","/");
                text += date;
            }else{
               // A missing deadline is shown as a fixed placeholder word after the separator.
               text += "无";
            }

            return text;
        }


        /**
         * 加载统计结果
         */
        public  void loadStatistic(TextView textView){
            // The text list and the color list are built in parallel, so index i of one lines up
            // with index i of the other. With commit 3 and total 40, "3" goes with the first color
            // and "/40" with the second.
            List<String> list = new ArrayList<>();
            list.add(""+commit);
            list.add("/"+total);

            List<String> colorList = new ArrayList<>();
            colorList.add("ff872f");
            colorList.add("333333");

            List<List<String>> textListGroup = new ArrayList<>();
            textListGroup.add(list);
            textListGroup.add(colorList);
            CommonUtil.renderTvColor(textView,textListGroup);// 加载已提交  总人数 统计数据
        }

    }


}
