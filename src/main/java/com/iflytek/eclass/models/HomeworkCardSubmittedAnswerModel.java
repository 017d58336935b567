/*
 * Parses the submitted answers of a homework card: each element of "questionsAnswerList" becomes a
 * new submitted question item, appended in order. The list is created only when that key is
 * present and non-null, and it is replaced on each such call.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已交的作业单答案模型
 */
public class HomeworkCardSubmittedAnswerModel extends BaseModel {

    /**
     * Null until toModel finds the key, so callers must check for null before reading it.
     */
    public ArrayList<HomeworkCardQuestionItemSubmittedModel> questionsAnswerList; // 选项,对应解答题项

    public HomeworkCardSubmittedAnswerModel() {
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            if (!jsonObject.isNull("questionsAnswerList")) {
                questionsAnswerList = new ArrayList<HomeworkCardQuestionItemSubmittedModel>();

                JSONArray questionsAnswerListArray = jsonObject.getJSONArray("questionsAnswerList");
                for (int i = 0; i < questionsAnswerListArray.length(); i++) {
                    HomeworkCardQuestionItemSubmittedModel questionItem = new HomeworkCardQuestionItemSubmittedModel();
                    questionItem.toModel(questionsAnswerListArray.getJSONObject(i));
                    questionsAnswerList.add(questionItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
