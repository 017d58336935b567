/*
 * Parses a homework card's details from JSON, much as the graded card model does but with a
 * question list in place of grading data. Required header keys come first, then optional times in
 * "yyyy-MM-dd HH:mm:ss" turned into epoch milliseconds. The question card and attachments follow
 * through their own toModel, then an optional fromApp. After parsing, whether it finished or not,
 * the object's text form is logged at debug level.
 */
package com.iflytek.eclass.models;

import com.iflytek.eclass.utilities.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业卡片详情
 */

public class HomeworkCardDetailModel extends BaseModel {
    /**
     * Stays null unless the JSON has a non-null questionCard.
     */
    public HomeworkCardQuestionsModel questionCard; // 题目列表
    public List<HomeworkCardAttachItemModel> attachList = new ArrayList<HomeworkCardAttachItemModel>();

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

    public static final String TAG = "HomeworkCardDetailModel";
    

    public HomeworkCardDetailModel() {
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            // A missing or mistyped key here throws and skips every later read, including the
            // question card and attachments.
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
            // Times are checked with isNull rather than by their text. A value that fails the
            // pattern throws ParseException and leaves the remaining times at their prior value,
            // but the rest of parsing goes on.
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

            if (!jsonObject.isNull("questionCard")) {
                questionCard = new HomeworkCardQuestionsModel();
                questionCard.toModel(jsonObject.getJSONObject("questionCard"));
            }
            if (!jsonObject.isNull("attachList")) {
                JSONArray attachListArray = jsonObject.getJSONArray("attachList");
                // Each array element becomes a new item appended in order; a non-object element
                // throws, and the items added before it are kept.
                for (int i = 0; i < attachListArray.length(); i++) {
                    HomeworkCardAttachItemModel attachItem = new HomeworkCardAttachItemModel();
                    attachItem.toModel(attachListArray.getJSONObject(i));
                    attachList.add(attachItem);
                }
            }
            // Optional here, so a missing fromApp keeps 0 instead of ending parsing.
            if (!jsonObject.isNull("fromApp")) {
                fromApp = jsonObject.getInt("fromApp");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so the log also appears when parsing stopped early.
        LogUtil.debug(getClass().getSimpleName(),toString());
        return this;
    }

}
