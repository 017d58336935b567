/*
 * Turns a graded homework card's JSON into public fields. toModel reads the required header keys
 * first and then converts three "yyyy-MM-dd HH:mm:ss" time strings to epoch milliseconds. It then
 * fills the graded answers, attachments, student feedback and teacher by handing each nested
 * object to that type's own toModel. A JSONException at any key ends parsing there and leaves
 * every later field at its prior value; the method still returns this.
 */
package com.iflytek.eclass.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已批改的作业单模型
 */
public class HomeworkCardCheckedModel extends BaseModel {

	private static final long serialVersionUID = -573529390515238507L;

    public HomeworkCardSubmitFeedback feedback; // 学生提交作业时的反馈模型
    /**
     * Starts non-null, and toModel replaces it with a fresh empty instance before checking the
     * key. After parsing reaches that step it is therefore never null, even when the JSON has no
     * checkCardGet.
     */
    public HomeworkCardCheckedAnswerModel checkCardGet = new HomeworkCardCheckedAnswerModel(); // 批改结果
    /**
     * Only ever appended to, so each toModel call adds its items after any already held.
     */
    public ArrayList<HomeworkCardAttachItemModel> attachList = new ArrayList<HomeworkCardAttachItemModel>(); // 附件列表

    public HomeworkCommitedStuModel teacher; // 批改作业的老师信息
    public boolean isSubstitue;// 是否由冒名顶替的老师批改作业
    public String substitueUid;// 冒名顶替老师的uid
    public int fromApp; // 来自哪个应用
    public int appraiseLevel; // 批改级别

    public int type;
    public String content; // 题目内容
    public String title; // 作业标题
    public String creator; // 创建者
    public int pubLevel; // 支持发布级别
    public int subjectCode; // 作业学科代码
    public String subjectName; // 作业学科名称

    public long createTime; // 创建时间戳
    public long answerPubTime; // 答案发布时间戳
    public long serverTime; // 服务器当前时间戳
    public String deadLine; // 题目截止时间
    public int commitType; // 支持提交方式

    public HomeworkCardCheckedModel() {
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            // Each get call throws JSONException for a missing or mistyped key, which jumps
            // straight to the outer catch; the order of these reads decides which fields stay
            // unset.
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
            // The three times are read as text first so that a value whose text is "null" can be
            // skipped below, leaving that field at 0.
            String beginTime = jsonObject.getString("createTime"); // 创建时间字符串
            String endTime = jsonObject.getString("answerPubTime"); // 答案发布时间
            String currentTime = jsonObject.getString("serverTime");// 当前时间
            // 获取3个日期时间毫秒数
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // One ParseException ends this block, so a bad createTime also leaves answerPubTime
            // and serverTime unset. Parsing of the nested objects below still goes on.
            try {
                if (beginTime != null && !beginTime.equals("null")) {
                    createTime = sdf.parse(beginTime).getTime();
                }
                if (endTime != null && !endTime.equals("null")) {
                    answerPubTime = sdf.parse(endTime).getTime();
                }
                if (currentTime != null && !currentTime.equals("null")) {
                    serverTime = sdf.parse(currentTime).getTime() ;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            checkCardGet = new HomeworkCardCheckedAnswerModel();
            if (!jsonObject.isNull("checkCardGet")) {
                checkCardGet.toModel(jsonObject.getJSONObject("checkCardGet"));
            }

            if (!jsonObject.isNull("attachList")) {
                JSONArray attachListArray = jsonObject.getJSONArray("attachList");
                for (int i = 0; i < attachListArray.length(); i++) {
                    HomeworkCardAttachItemModel attachItem = new HomeworkCardAttachItemModel();
                    attachItem.toModel(attachListArray.getJSONObject(i));
                    attachList.add(attachItem);
                }
            }

            if (!jsonObject.isNull("feedback")) {
                feedback = new HomeworkCardSubmitFeedback();
                feedback.toModel(jsonObject.getJSONObject("feedback"));
            }
            if (!jsonObject.isNull("teacher")) {
                teacher = new HomeworkCommitedStuModel();
                teacher.toModel(jsonObject.getJSONObject("teacher"));
            }
            // fromApp is required: if it is missing, the exception skips appraiseLevel as well,
            // whereas a null appraiseLevel only leaves it at 0.
            fromApp = jsonObject.getInt("fromApp");
            if (!jsonObject.isNull("appraiseLevel")) {
                appraiseLevel = jsonObject.getInt("appraiseLevel");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

}
