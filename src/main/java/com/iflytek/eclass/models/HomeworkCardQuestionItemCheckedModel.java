/*
 * Parses one graded answer-card question from JSON and turns it into the view data objects that
 * display it. toModel runs the parent's parsing first, then fills the student's text answer,
 * chosen options, attachments, comment, grade and question-bank text, and for type 5 the
 * per-subquestion results. The static converters read those fields afterwards, so toModel must run
 * before any of them. The Card converters build answer-card data, and the LibTask converters also
 * copy bank fields through fillLibBase, numbering the item from a zero-based position.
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
import com.iflytek.eclass.databody.LibTaskChoiceData;
import com.iflytek.eclass.databody.LibTaskComplexData;
import com.iflytek.eclass.databody.LibTaskJudgementData;
import com.iflytek.eclass.databody.LibTaskMultiChoiceData;
import com.iflytek.eclass.databody.LibTaskSubjectiveData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.utilities.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已批改的答题卡题目：学生的作答、附件、批注，以及题库题目的内容、解析、知识点与答案。
 */
public class HomeworkCardQuestionItemCheckedModel extends HomeworkCardQuestionItemModel {

	private static final long serialVersionUID = 1L;

	public String answer; // 主观题文字答案
	/**
	 * Starts empty rather than null, so converters can pass it on even when the JSON has no
	 * response.
	 */
	public ArrayList<String> response = new ArrayList<String>(); // 所选答案
	/**
	 * Attachments in JSON order, each parsed by its own toModel.
	 */
	public ArrayList<HomeworkCardAttachItemModel> attachList = new ArrayList<HomeworkCardAttachItemModel>();
	public String comment; // 批注内容
	public int appraise; // 批改结果，0 为未批改
	public List<SubItem> questionsAnswerList = new ArrayList<SubItem>(); // 综合题小题结果

	/**
	 * Entries are appended to the existing lists, never cleared, so parse each instance once. On a
	 * JSONException the error is logged and the partly filled model is still returned.
	 */
	@Override
	public BaseModel toModel(JSONObject jsonObject) {
		super.toModel(jsonObject);
		try {
			// The null fallback leaves answer null when the key is absent, which
			// toCardSubjectiveData checks before calling setAnswer.
			answer = jsonObject.optString("answer", null);
			comment = jsonObject.optString("comment", null);
			// optInt yields 0 when the key is missing, which reads as not graded.
			appraise = jsonObject.optInt("appraise");
			// isNull is true for a missing key and for JSON null, so both cases skip the array.
			if (!jsonObject.isNull("response")) {
				JSONArray responseArray = jsonObject.getJSONArray("response");
				for (int i = 0; i < responseArray.length(); i++) {
					response.add(responseArray.getString(i));
				}
			}
			if (!jsonObject.isNull("attachList")) {
				JSONArray attachArray = jsonObject.getJSONArray("attachList");
				for (int i = 0; i < attachArray.length(); i++) {
					HomeworkCardAttachItemModel attachItem = new HomeworkCardAttachItemModel();
					attachItem.toModel(attachArray.getJSONObject(i));
					attachList.add(attachItem);
				}
			}
			// Inside libQuestion, missing keys become empty strings. When libQuestion itself is
			// absent, the lib fields keep whatever they held.
			if (!jsonObject.isNull("libQuestion")) {
				JSONObject lib = jsonObject.getJSONObject("libQuestion");
				libContent = lib.optString("content");
				libAnalysis = lib.optString("analysis");
				libKnowlege = lib.optString("knowledge");
				libAnswer = lib.optString("answer");
			}
			// Only composite questions (type 5) read sub-results; any other type keeps the empty
			// list. Gson fills SubItem's private fields by their JSON names.
			if (type == 5 && !jsonObject.isNull("questionsAnswerList")) {
				List<SubItem> list = new Gson().fromJson(jsonObject.get("questionsAnswerList").toString(),
						new TypeToken<List<SubItem>>() {
						}.getType());
				// If Gson returns null, for example for the text null, the empty default list is
				// kept.
				if (list != null) {
					questionsAnswerList = list;
				}
			}
		} catch (JSONException e) {
			LogUtil.error("HomeworkCardQuestionItemCheckedModel", "toModel: " + e.getMessage());
		}
		return this;
	}

	/**
	 * checkResult is derived last, once the option count and both answer lists are set on data.
	 */
	public static CardChoiceData toCardChoiceData(HomeworkCardQuestionItemCheckedModel card) {
		CardChoiceData data = new CardChoiceData();
		data.optionNum = card.optionCount;
		data.studentAnwserList = CardChoiceData.convertKeys(card.response);
		data.correctAnwserList = CardChoiceData.convertKeys(card.keys);
		data.checkResult = data.getCheckResult();
		return data;
	}

	public static CardMultiChoiceData toCardMultiChoiceData(HomeworkCardQuestionItemCheckedModel card) {
		CardMultiChoiceData data = new CardMultiChoiceData();
		data.optionNum = card.optionCount;
		data.studentAnwserList = CardChoiceData.convertKeys(card.response);
		data.correctAnwserList = CardMultiChoiceData.convertKeys(card.keys);
		data.checkResult = data.getCheckResult();
		return data;
	}

	/**
	 * True/false questions carry no option count, only the converted student and correct answers.
	 */
	public static CardJudgmentData toCardJudgmentData(HomeworkCardQuestionItemCheckedModel card) {
		CardJudgmentData data = new CardJudgmentData();
		data.studentAnwser = CardJudgmentData.convertKeys(card.response);
		data.correctAnwser = CardJudgmentData.convertKeys(card.keys);
		data.checkResult = data.getCheckResult();
		return data;
	}

	/**
	 * 主观题：文字答案、图片附件与批注。
	 */
	public static CardSubjectiveData toCardSubjectiveData(HomeworkCardQuestionItemCheckedModel card) {
		CardSubjectiveData data = new CardSubjectiveData();
		if (card.answer != null) {
			data.setAnswer(card.answer);
		}
		// Attachments are wrapped one by one in the same order, so piclist matches attachList.
		for (HomeworkCardAttachItemModel attach : card.attachList) {
			data.piclist.add(new CardAttachmentData(attach));
		}
		data.comment = card.comment;
		data.appraise = card.appraise;
		return data;
	}

	/**
	 * 综合题：每道小题按标准答案个数转为单选或多选。
	 */
	public static CardComplexData toCardComplexData(HomeworkCardQuestionItemCheckedModel card) {
		CardComplexData data = new CardComplexData();
		List<CardBaseQuestionData> list = new ArrayList<CardBaseQuestionData>();
		// Each sub-item becomes multi-choice when it has more than one key: keys ["A","C"] give
		// CardMultiChoiceData, while ["B"] or none give CardChoiceData. An empty list yields
		// composite data with no children.
		for (SubItem subItem : card.questionsAnswerList) {
			if (isMultiChoice(subItem)) {
				CardMultiChoiceData item = new CardMultiChoiceData();
				item.optionNum = subItem.getOptionCount();
				item.studentAnwserList = CardChoiceData.convertKeys(subItem.getResponse());
				item.correctAnwserList = CardMultiChoiceData.convertKeys(subItem.getKeys());
				item.checkResult = item.getCheckResult();
				list.add(item);
			} else {
				CardChoiceData item = new CardChoiceData();
				item.optionNum = subItem.getOptionCount();
				item.studentAnwserList = CardChoiceData.convertKeys(subItem.getResponse());
				item.correctAnwserList = CardChoiceData.convertKeys(subItem.getKeys());
				item.checkResult = item.getCheckResult();
				list.add(item);
			}
		}
		data.setMyChildren(list);
		return data;
	}

	/**
	 * Only the first key and the first response are kept. An empty list gives null, so an
	 * unanswered question has mMyAnswer null.
	 */
	public static LibTaskChoiceData toLibTaskChoiceData(HomeworkCardQuestionItemCheckedModel model, int position) {
		LibTaskChoiceData d = new LibTaskChoiceData();
		fillLibBase(d, model, position);
		d.mOptionCount = model.optionCount;
		d.mRightAnswer = first(model.keys);
		d.mMyAnswer = first(model.response);
		return d;
	}

	public static LibTaskMultiChoiceData toLibTaskMultiChoiceData(HomeworkCardQuestionItemCheckedModel model, int position) {
		LibTaskMultiChoiceData d = new LibTaskMultiChoiceData();
		fillLibBase(d, model, position);
		d.mOptionCount = model.optionCount;
		// Both lists are copied, so edits to d's lists leave the model untouched.
		d.mRightAnswerList = new ArrayList<String>(model.keys);
		d.mMyAnswerList = new ArrayList<String>(model.response);
		return d;
	}

	public static LibTaskJudgementData toLibTaskJudgementData(HomeworkCardQuestionItemCheckedModel model, int position) {
		LibTaskJudgementData d = new LibTaskJudgementData();
		fillLibBase(d, model, position);
		d.mRightAnswer = first(model.keys);
		d.mMyAnswer = first(model.response);
		return d;
	}

	public static LibTaskSubjectiveData toLibTaskSubjectiveData(HomeworkCardQuestionItemCheckedModel model, int position) {
		LibTaskSubjectiveData d = new LibTaskSubjectiveData();
		fillLibBase(d, model, position);
		// The right answer for a subjective question is the bank answer text, not keys.
		d.mRightAnswer = model.libAnswer;
		d.mAttachList = new ArrayList<CardAttachmentData>();
		for (HomeworkCardAttachItemModel attach : model.attachList) {
			d.mAttachList.add(new CardAttachmentData(attach));
		}
		return d;
	}

	public static LibTaskComplexData toLibTaskComplexData(HomeworkCardQuestionItemCheckedModel model, int position) {
		LibTaskComplexData d = new LibTaskComplexData();
		fillLibBase(d, model, position);
		// Stores the raw zero-based position here, alongside the one-based mIndex that fillLibBase
		// set.
		d.setQuestionIndex(position);
		List<LibTaskComplexData.SubData> children = new ArrayList<LibTaskComplexData.SubData>();
		for (SubItem subItem : model.questionsAnswerList) {
			LibTaskComplexData.SubData sub = new LibTaskComplexData.SubData();
			// Each child links back to d as its parent.
			sub.setMyParent(d);
			sub.setOptionCount(subItem.getOptionCount());
			sub.setStandardAnswers(subItem.getKeys());
			sub.setMyAnswers(subItem.getResponse());
			sub.setType(isMultiChoice(subItem) ? CardBaseQuestionData.MULTICHOICE : CardBaseQuestionData.CHOICE);
			children.add(sub);
		}
		d.setMyChildren(children);
		// Derived from the built children: three sub-items give true and 3, none gives false and
		// 0.
		d.containsSubQuestion = !children.isEmpty();
		d.subQuestionCount = children.size();
		return d;
	}

	/**
	 * Copies the bank fields that every LibTask type shares. mIndex is one-based, so position 0
	 * shows as 1.
	 */
	private static void fillLibBase(com.iflytek.eclass.databody.LibTaskBaseData d,
			HomeworkCardQuestionItemCheckedModel model, int position) {
		d.id = model.libId;
		d.content = model.libContent;
		d.mTaskAnalysis = model.libAnalysis;
		d.mKnowledgePoint = model.libKnowlege;
		d.mIndex = position + 1;
		d.type = model.type;
	}

	/**
	 * Returns null when ListUtils.isEmpty reports the list empty, otherwise element 0.
	 */
	private static String first(List<String> list) {
		return ListUtils.isEmpty(list) ? null : list.get(0);
	}

	/**
	 * 标准答案多于一个时为多选。
	 */
	private static boolean isMultiChoice(SubItem item) {
		return !ListUtils.isEmpty(item.getKeys()) && item.getKeys().size() > 1;
	}

	/**
	 * 综合题中一道小题的结果。
	 */
	public static class SubItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private int type;
		private int optionCount;
		private List<String> keys;
		private List<String> response;

		public int getType() {
			return type;
		}

		public int getOptionCount() {
			return optionCount;
		}

		public List<String> getKeys() {
			return keys;
		}

		public List<String> getResponse() {
			return response;
		}
	}
}
