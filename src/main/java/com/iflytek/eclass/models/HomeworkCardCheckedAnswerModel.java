/*
 * Reads the questionCheckList array from JSON into a list of HomeworkCardQuestionItemCheckedModel.
 * When the key is missing or JSON null, the list field is left untouched, which on a new object
 * means null rather than empty, so callers must check it for null.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkCardCheckedAnswerModel extends BaseModel {
    private static final long serialVersionUID = -7155146424841795043L;
    public ArrayList<HomeworkCardQuestionItemCheckedModel> questionCheckList;

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        try {
            // isNull is true both for a missing key and for an explicit JSON null, and either case
            // skips the whole block.
            if (!jsonObject.isNull("questionCheckList")) {
                JSONArray array = jsonObject.getJSONArray("questionCheckList");
                // A new list replaces any earlier one on each call; if an element later fails to
                // parse, the list keeps the items added before it.
                questionCheckList = new ArrayList<HomeworkCardQuestionItemCheckedModel>();
                for (int i = 0; i < array.length(); i++) {
                    HomeworkCardQuestionItemCheckedModel itemCheckedModel = new HomeworkCardQuestionItemCheckedModel();
                    itemCheckedModel.toModel(array.getJSONObject(i));
                    questionCheckList.add(itemCheckedModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
