/*
 * Holds the question list of a homework card. Each element of the "questions" array is parsed by a
 * new question item and appended in order. A missing or null key leaves the list empty, and an
 * element that is not an object ends the loop while keeping the items added before it.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目列表
 */
public class HomeworkCardQuestionsModel extends BaseModel {

	private static final long serialVersionUID = 4343236721516106325L;
	public ArrayList<HomeworkCardQuestionItemModel> questions = new ArrayList<HomeworkCardQuestionItemModel>(); // 问题列表项

    public HomeworkCardQuestionsModel() {
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            if (!jsonObject.isNull("questions")) {
                JSONArray questionArray = jsonObject.getJSONArray("questions");
                for (int i = 0; i < questionArray.length(); i++) {
                    HomeworkCardQuestionItemModel questionItem = new HomeworkCardQuestionItemModel();
                    questionItem.toModel(questionArray.getJSONObject(i));
                    questions.add(questionItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
