/*
 * Holds one question's type and error rate, plus per-user answer results made of a uid, a user
 * name and an int result.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SingleQuestionErrorInfoModel extends BaseModel {
	public int type; // 题目类型
	public int errorRate; // 错误率
	public List<AnswerResultModel> answerResultList = new ArrayList<AnswerResultModel>();
	
	/**
	 * A non-static inner class, so creating one needs an enclosing instance.
	 */
	public class AnswerResultModel extends BaseModel {
		public String uid;
		public String userName;
		public int result; // 提交结果
		@Override
		public BaseModel toModel(JSONObject json) {
			return null;
		}
	}

	@Override
	public BaseModel toModel(JSONObject json) {
		return null;
	}
}
