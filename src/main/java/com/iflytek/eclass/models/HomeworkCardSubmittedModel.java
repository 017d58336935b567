/*
 * Parses a submitted homework card from JSON, with the same header keys and time handling as the
 * detail model. Instead of the question list it carries the student's answers, the feedback and
 * the teacher. Required keys come first, then optional "yyyy-MM-dd HH:mm:ss" times converted to
 * epoch milliseconds, then the nested objects through their own toModel, then a required fromApp.
 */
package com.iflytek.eclass.models;

import com.iflytek.eclass.utilities.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已提交的作业卡片
 */

public class HomeworkCardSubmittedModel extends BaseModel {
    /**
     * Never null: toModel fills this same instance in place when the key is present.
     */
    public HomeworkCardSubmitFeedback feedback = new HomeworkCardSubmitFeedback();
    /**
     * Replaced by a new instance when the key is present; the default instance has a null
     * questionsAnswerList.
     */
    public HomeworkCardSubmittedAnswerModel answerCardGet = new HomeworkCardSubmittedAnswerModel(); // 这个是和题目列表一一对应的答案结果项

    public String title; // 作业标题
    public String creator; // 创建者
    public String substitueUid; // 冒名顶替的老师uid
    public String subjectName; // 作业学科名称
    public String content; // 题目内容

    public int type;
    public int pubLevel; // 支持发布级别
    public int subjectCode;// 作业学科代码
    public int commitType; // 支持提交方式
    public int fromApp; // 来自哪个应用下的作业

    public boolean isSubstitue;// 是否为冒名顶替老师发布的作业

    public long createTime; // 创建时间戳
    public long answerPubTime; // 答案发布时间戳
    public long serverTime;

    public String deadLine; // 题目截止时间

    /**
     * Set only by toModel, and this class has no accessor for it.
     */
    private HomeworkCommitedStuModel teacher;//老师模型

    public static final String TAG = "HomeworkCardSubmittedModel";
    

    public HomeworkCardSubmittedModel() {
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            title = jsonObject.getString("title");
            type = jsonObject.getInt("type");
            pubLevel = jsonObject.getInt("pubLevel");
            subjectCode = jsonObject.getInt("subjectCode");
            isSubstitue = jsonObject.getBoolean("isSubstitue");

            subjectName = jsonObject.getString("subjectName");

            substitueUid = jsonObject.getString("substitueUid");

            commitType = jsonObject.getInt("commitType");
            creator = jsonObject.getString("creator");

            content = jsonObject.getString("content");

            deadLine = jsonObject.getString("deadLine");

            // 获取3个日期时间毫秒数
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A ParseException ends this block and leaves the remaining times at their prior
            // value, but the nested objects below are still parsed.
            try {
                if (!jsonObject.isNull("createTime")) {
                    createTime = sdf.parse(jsonObject.getString("createTime")).getTime();
                }
                if (!jsonObject.isNull("answerPubTime")) {
                    answerPubTime = sdf.parse(jsonObject.getString("answerPubTime")).getTime();
                }
                if (!jsonObject.isNull("serverTime")) {
                    serverTime = sdf.parse(jsonObject.getString("serverTime")).getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (!jsonObject.isNull("answerCardGet")) {
                answerCardGet = new HomeworkCardSubmittedAnswerModel();
                answerCardGet.toModel(jsonObject.getJSONObject("answerCardGet"));
            }

            if (!jsonObject.isNull("feedback")) {
                feedback.toModel(jsonObject.getJSONObject("feedback"));
            }

            if (!jsonObject.isNull("teacher")) {
                JSONObject teacherJsonObject = jsonObject.getJSONObject("teacher");
                this.teacher = new HomeworkCommitedStuModel();
                this.teacher.toModel(teacherJsonObject);
            }
            // Required here, unlike in the detail model: a missing fromApp throws and also skips
            // the debug log.
            this.fromApp = jsonObject.getInt("fromApp");
            // Inside the try, so nothing is logged when any read above threw.
            LogUtil.debug(TAG,toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
