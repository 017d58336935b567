/*
 * Adds a student's submitted answer to a question item. toModel first runs the parent parse, then
 * reads the text answer, chosen options and attachments, and for type 5 alone also reads
 * sub-question results with Gson. Static converters then build card data for choice, multi-choice,
 * judgment, subjective and type-5 questions. When curImgId is null they also set the correct
 * answers and compute checkResult; otherwise those keep the data class defaults.
 */
package com.iflytek.eclass.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.databody.CardAttachmentData;
import com.iflytek.eclass.databody.CardBaseQuestionData;
import com.iflytek.eclass.databody.CardChoiceData;
import com.iflytek.eclass.databody.CardComplexData;
import com.iflytek.eclass.databody.CardJudgmentData;
import com.iflytek.eclass.databody.CardMultiChoiceData;
import com.iflytek.eclass.databody.CardSubjectiveData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.utilities.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已交的作业单提交题目结果项
 */
public class HomeworkCardQuestionItemSubmittedModel extends HomeworkCardQuestionItemModel {

    public String answer; // 答案
    public ArrayList<String> response = new ArrayList<String>(); // 选项
    /**
     * Holds attachments whose homeworkAttachType is not 4; type-4 items are later written over the
     * slot named by their index.
     */
    public ArrayList<HomeworkCardAttachItemModel> attachList = new ArrayList<HomeworkCardAttachItemModel>();
    /**
     * Holds only type-4 attachments; toModel copies each one into attachList at its index.
     */
    public ArrayList<HomeworkCardAttachItemModel> attachList2 = new ArrayList<HomeworkCardAttachItemModel>();

    /**
     * Stays an empty list unless type is 5 and Gson returns a non-null list.
     */
    private List<HomeworkCardQuestionItemCheckedModel.SubItem> questionsAnswerList = new ArrayList<>();//综合题小题结果列表

    public List<HomeworkCardQuestionItemCheckedModel.SubItem> getQuestionsAnswerList() {
        return questionsAnswerList;
    }

    public void setQuestionsAnswerList(List<HomeworkCardQuestionItemCheckedModel.SubItem> questionsAnswerList) {
        this.questionsAnswerList = questionsAnswerList;
    }

    public HomeworkCardQuestionItemSubmittedModel() {
    }

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        // The parent sets type here, which resolveQuestionsAnswerList checks. A JSONException
        // inside the parent is caught there, so the reads below still run.
        super.toModel(jsonObject);
        try {
            if (!jsonObject.isNull("answer")) {
                answer = jsonObject.getString("answer");
            }

            if (!jsonObject.isNull("response")) {
                JSONArray responseArray = jsonObject.getJSONArray("response");
                for (int i = 0; i < responseArray.length(); i++) {
                    response.add(responseArray.getString(i));
                }
            }

            if (!jsonObject.isNull("attachList")) {
                JSONArray attachItemsArray = jsonObject.getJSONArray("attachList");
                for (int j = 0; j < attachItemsArray.length(); j++) {
                    HomeworkCardAttachItemModel attachItem = new HomeworkCardAttachItemModel();
                    attachItem.toModel(attachItemsArray.getJSONObject(j));
                    if (attachItem.homeworkAttachType != 4) {
                        attachList.add(attachItem);
                    } else {
                        attachList2.add(attachItem);
                    }
                }
            }

            // set replaces an element and never inserts one. With attachList [a, b] and a type-4
            // item of index 1, the list becomes [a, item]. An index outside 0 to size-1 throws
            // IndexOutOfBoundsException, which is logged, and that item is left out of attachList.
            for (int i = 0; i < attachList2.size(); i++) {
                try {
                    // 直接用index来替代
                    attachList.set(attachList2.get(i).index, attachList2.get(i));  //索引并不一定是按顺序的，所以不能直接用i
                } catch (Exception e) {
                    LogUtil.error("填充attachList出错", "" + e.getMessage());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so it runs even when the answer or attachment reads threw.
        resolveQuestionsAnswerList(jsonObject);
        return this;
    }


    /**
     * 解析综合题
     *
     * @param jsonObject
     */
    private void resolveQuestionsAnswerList(JSONObject jsonObject) {
        if (type != 5) {
            return;
        }

        try {
            // A missing key throws and the list stays empty; a JSON null there makes Gson return
            // null, and the list is then left as it is.
            List<HomeworkCardQuestionItemCheckedModel.SubItem> subItemResultList = new Gson().fromJson(jsonObject.get("questionsAnswerList").toString(), new TypeToken<List<HomeworkCardQuestionItemCheckedModel.SubItem>>() {
            }.getType());
            if (subItemResultList != null) {
                setQuestionsAnswerList(subItemResultList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 转换成选择题的数据结构
     *
     * @param card
     * @param curImgId
     * @return
     */
    public static CardChoiceData toCardChoiceData(HomeworkCardQuestionItemSubmittedModel card, String curImgId) {

        // Student choices come from response and correct choices from keys, both through
        // convertKeys. checkResult is computed only after both lists are set, which is why it sits
        // in the same branch.
        CardChoiceData chinfo = new CardChoiceData();
        chinfo.optionNum = card.optionCount;
        chinfo.studentAnwserList = CardChoiceData.convertKeys(card.response);

        if(null==curImgId){
            chinfo.correctAnwserList = CardChoiceData.convertKeys(card.keys);
            chinfo.checkResult = chinfo.getCheckResult();
        }
        return chinfo;
    }

    public static CardMultiChoiceData toCardMultiChoiceData(HomeworkCardQuestionItemSubmittedModel card, String curImgId) {

        CardMultiChoiceData chinfo = new CardMultiChoiceData();
        chinfo.optionNum = card.optionCount;
        // The student list goes through CardChoiceData.convertKeys and the correct list through
        // CardMultiChoiceData.convertKeys.
        chinfo.studentAnwserList = CardChoiceData.convertKeys(card.response);
        if(null==curImgId){
            chinfo.correctAnwserList = CardMultiChoiceData.convertKeys(card.keys);
            chinfo.checkResult = chinfo.getCheckResult();
        }
        return chinfo;
    }


    public static CardJudgmentData toCardJudgmentData(HomeworkCardQuestionItemSubmittedModel card, String curImgId) {

        CardJudgmentData data = new CardJudgmentData();
        data.studentAnwser = CardJudgmentData.convertKeys(card.response);
        if(null==curImgId){
            data.correctAnwser = CardJudgmentData.convertKeys(card.keys);
            data.checkResult = data.getCheckResult();
        }
        return data;
    }

    /**
     * Takes no curImgId and computes no check result. It copies the answer when present and wraps
     * each attachList entry, type-4 replacements included, as a CardAttachmentData in list order.
     */
    public static CardSubjectiveData toCardSubjectiveData(HomeworkCardQuestionItemSubmittedModel card) {
        CardSubjectiveData data = new CardSubjectiveData();
        if( card.answer !=null ) data.setAnswer(card.answer);
        if( card.attachList != null){
            //主观题附件
            for(int i=0;i<card.attachList.size();i++){
                CardAttachmentData item = new CardAttachmentData( card.attachList.get(i) );
                data.piclist.add( item );
            }
        }
        return data;
    }

    /**
     * 批改综合题项目结果
     *
     * @param card
     * @param curImgId
     * @return
     */
    public static CardComplexData toCardComplexData(HomeworkCardQuestionItemSubmittedModel card, String curImgId) {
        CardComplexData data = new CardComplexData();

        List<CardBaseQuestionData> list = new ArrayList<>();
        // Each sub-item gives one child in the same order. Keys with more than one entry make a
        // multi-choice child, any other keys a single-choice child, and an empty sub-item list
        // gives data with no children.
        int size = card.getQuestionsAnswerList().size();
        for (int i = 0; i < size; i++) {//遍历题目项
            HomeworkCardQuestionItemCheckedModel.SubItem subItem = card.getQuestionsAnswerList().get(i);
            if (multiChoice(subItem)) {
                CardMultiChoiceData chinfo = new CardMultiChoiceData();
                chinfo.optionNum = subItem.getOptionCount();
                chinfo.studentAnwserList = CardChoiceData.convertKeys(subItem.getResponse());
                if(null==curImgId){
                    chinfo.correctAnwserList = CardMultiChoiceData.convertKeys(subItem.getKeys());
                    chinfo.checkResult = chinfo.getCheckResult();
                }

                list.add(chinfo);
            } else {
                CardChoiceData chinfo = new CardChoiceData();
                chinfo.optionNum = subItem.getOptionCount();
                chinfo.studentAnwserList = CardChoiceData.convertKeys(subItem.getResponse());
                if(null==curImgId){
                    chinfo.correctAnwserList = CardChoiceData.convertKeys(subItem.getKeys());
                    chinfo.checkResult = chinfo.getCheckResult();
                }
                list.add(chinfo);
            }
        }

        data.setMyChildren(list);
        return data;
    }

    /**
     * For example, keys ["A", "C"] give true and ["B"] gives false; keys that ListUtils.isEmpty
     * reports as empty give false before size is read.
     */
    public static boolean multiChoice(HomeworkCardQuestionItemCheckedModel.SubItem item) {
        if (ListUtils.isEmpty(item.getKeys())) {
            return false;
        }
        return item.getKeys().size() > 1 ? true : false;
    }
}
