/*
 * Builds the form for a homework submission. toRequestParamsMap copies the feedback, answer card
 * and attachment info into a SubmitJsonModel and puts its Gson JSON into the map as the single
 * "commitModel" entry. toModel here reads nothing and returns null.
 */
package com.iflytek.eclass.models;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 作业提交请求数据表单
 *
 */
public class HomeworkCardSubmitModel extends BaseModel {
    public HomeworkCardSubmitFeedback feedback = new HomeworkCardSubmitFeedback();
    public HomeworkCardSubmitAnswerModel answerCard = new HomeworkCardSubmitAnswerModel();
    /**
     * Not copied into the map built by toRequestParamsMap, which carries only the JSON entry.
     */
    public ArrayList<File> attachments = new ArrayList<>();
    public ArrayList<HomeworkCardAttachInfoItemModel> attachInfo = new ArrayList<>();

    public static final String TAG = "HomeworkCardSubmitModel";
    


    @Override
    public Map<String, String> toRequestParamsMap() {
        Map<String, String> paramMap = new HashMap<String, String>();
        SubmitJsonModel model = new SubmitJsonModel();
        model.feedback = feedback;
        model.answerCard = answerCard;
        model.attachInfoList = attachInfo;
        paramMap.put("commitModel", new Gson().toJson(model));

        return paramMap;
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        return null;
    }

    public class SubmitJsonModel extends BaseModel {

        /**
         * toRequestParamsMap builds a new instance each time and never assigns this field, so the
         * JSON it produces always carries 1.
         */
        public int fromApp = 1; // 来自哪个应用下的作业，默认是1

        public HomeworkCardSubmitFeedback feedback;
        public HomeworkCardSubmitAnswerModel answerCard;
        public ArrayList<HomeworkCardAttachInfoItemModel> attachInfoList;

        @Override
        public BaseModel toModel(JSONObject jsonObject) {
            return null;
        }
    }
}
