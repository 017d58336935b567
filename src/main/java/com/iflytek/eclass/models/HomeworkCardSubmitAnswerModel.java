/*
 * Holds the per-question answers sent on submission. toModel reads nothing and returns null, so
 * callers fill the list, and HomeworkCardSubmitModel serializes it with Gson.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提交作业时用到的题目结果项,对应解答题项
 */
public class HomeworkCardSubmitAnswerModel extends BaseModel {

    public List<HomeworkCardSubmitQuestionModel> questionsAnswerList = new ArrayList<HomeworkCardSubmitQuestionModel>();

    public HomeworkCardSubmitAnswerModel() {
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        return null;
    }

}
