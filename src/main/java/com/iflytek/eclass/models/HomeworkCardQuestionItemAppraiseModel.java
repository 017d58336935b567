/*
 * Reads one question's annotation from JSON: its question index, integer result and comment text.
 * All three keys are required; a missing or mistyped one stops reading at that key and keeps the
 * earlier values set, and the object is returned either way.
 */
package com.iflytek.eclass.models;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkCardQuestionItemAppraiseModel extends BaseModel {

	private static final long serialVersionUID = -1540607694807931890L;
	
	public int questionIndex; // 题目对应的index值
    public int ret; // 批注结果
    public String comment; // 批注内容

    public HomeworkCardQuestionItemAppraiseModel() {
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            questionIndex = jsonObject.getInt("questionIndex");
            ret = jsonObject.getInt("ret");
            comment = jsonObject.getString("comment");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
