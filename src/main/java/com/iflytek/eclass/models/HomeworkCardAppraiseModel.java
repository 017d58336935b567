/*
 * Holds an appraisal grade, a comment text and a nested HomeworkCardAppraiseAddModel that starts
 * empty. Its toModel returns null and reads nothing, so these public fields are set directly.
 */
package com.iflytek.eclass.models;

import org.json.JSONObject;

public class HomeworkCardAppraiseModel extends BaseModel {
    public int appraise;
    public String comment;
    public HomeworkCardAppraiseAddModel checkCardAdd = new HomeworkCardAppraiseAddModel();

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        return null;
    }
}
