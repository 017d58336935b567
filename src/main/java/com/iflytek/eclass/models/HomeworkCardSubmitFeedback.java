/*
 * Holds a student's feedback on homework amount, difficulty and time cost. toModel requires all
 * three integer keys, stops at the first missing or mistyped one, and returns itself either way.
 */
package com.iflytek.eclass.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业反馈结构
 */
public class HomeworkCardSubmitFeedback extends BaseModel {

    public int amount; // 作业量
    public int difficulty; // 难度
    public int timeCost; // 答题时间

    public HomeworkCardSubmitFeedback() {
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            amount = jsonObject.getInt("amount");
            difficulty = jsonObject.getInt("difficulty");
            timeCost = jsonObject.getInt("timeCost");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
