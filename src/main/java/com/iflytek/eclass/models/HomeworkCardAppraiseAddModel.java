/*
 * Reads the questionAppraiseList array from JSON and turns each element into a
 * HomeworkCardQuestionItemAppraiseModel appended to a public list. A JSON error is printed and
 * swallowed, and the method still returns this.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkCardAppraiseAddModel extends BaseModel {
    /**
     * Each toModel call appends to this list without clearing it. Example: parsing a three-element
     * array twice leaves six entries.
     */
    public List<HomeworkCardQuestionItemAppraiseModel> questionAppraiseList = new ArrayList<HomeworkCardQuestionItemAppraiseModel>();

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            // Throws if the key is missing or not an array; the catch then leaves the list as it
            // was.
            JSONArray array = jsonObject.getJSONArray("questionAppraiseList");
            for (int i = 0; i < array.length(); i++) {
                HomeworkCardQuestionItemAppraiseModel questionAppraiseModel = new HomeworkCardQuestionItemAppraiseModel();
                // The item is filled in place, so its return value is not needed; if an element is
                // not an object, items added before it stay in the list.
                questionAppraiseModel.toModel(array.getJSONObject(i));
                questionAppraiseList.add(questionAppraiseModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
