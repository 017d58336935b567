/*
 * Parses one question item from JSON: the required type, title, content and number, an optional
 * option count, the standard answers as strings, a question-bank id, and nested sub-questions.
 * Each sub-question is parsed by a new instance of this class, so the nesting depth follows the
 * JSON.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目项
 */
public class HomeworkCardQuestionItemModel extends BaseModel {

    public int type; // 题目类型
    public ArrayList<String> keys = new ArrayList<String>(); // 标准答案
    public String content; // 问题内容
    public String number; // 题目
    public String title; //题干
    public int optionCount; // 答案项个数
    // 题库试题ID
    public String libId = "";
    public String libContent = "";
    public String libAnalysis = "";
    public String libKnowlege = "";
    public String libAnswer = "";

    public ArrayList<HomeworkCardQuestionItemModel> questions = new ArrayList<HomeworkCardQuestionItemModel>();


    public HomeworkCardQuestionItemModel() {
    }


    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            type = jsonObject.getInt("type");
            title = jsonObject.getString("title");
            content = jsonObject.getString("content");
            number = jsonObject.getString("number");
            try {
                // Any exception here, such as a missing or non-integer optionCount, sets 0 instead
                // of ending the parse.
                optionCount = jsonObject.getInt("optionCount");
            } catch (Exception ex) {
                optionCount = 0;
            }

            if (!jsonObject.isNull("keys")) {
                JSONArray keysArray = jsonObject.getJSONArray("keys");
                for (int i = 0; i < keysArray.length(); i++) {
                    keys.add(keysArray.getString(i));
                }
            }
            if (!jsonObject.isNull("libQuestion")) {
                JSONObject libJsonObject = jsonObject.getJSONObject("libQuestion");
                // A libQuestion object without an id throws, which skips the sub-question list
                // below.
                libId = libJsonObject.getString("id");
            }

            if (!jsonObject.isNull("questions")) {
                JSONArray questionsArray = jsonObject.getJSONArray("questions");
                for (int k = 0; k < questionsArray.length(); k++) {
                    // Every sub-question is appended to this item's own list, so a second toModel
                    // call on one instance appends the keys and sub-questions again.
                    HomeworkCardQuestionItemModel questionItem = new HomeworkCardQuestionItemModel();
                    questionItem.toModel(questionsArray.getJSONObject(k));
                    questions.add(questionItem);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
