/*
 * Holds a true/false card as integer codes: 0 for none, 1 for Y and 2 for N. It converts letter
 * keys to codes and back and grades by code equality, and isCorrect reads the stored checkResult
 * field.
 */
package com.iflytek.eclass.databody;

import java.util.ArrayList;

public class CardJudgmentData implements CardBaseQuestionData {
	public int studentAnwser;
	public int correctAnwser;// 0-null 1-Y(是) 2-N(否)
	public int checkResult;

	/**
	 * Only the first key counts. "Y" gives 1 and "N" gives 2; null, empty or any other key gives
	 * 0.
	 */
	public static int convertKeys(ArrayList<String> keys) {

		if (null != keys && keys.size() > 0) {
			if ((keys.get(0)).equals("Y")) {
				return 1;
			} else if ((keys.get(0)).equals("N")) {
				return 2;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	// 0-未作答 1-正确 2-错误
	public int getCheckResult() {
		// A missing student code or a missing correct code yields 0 before any comparison is made.
		if (this.studentAnwser == 0 || this.correctAnwser == 0) {
			return 0;
		}
		if (this.studentAnwser != this.correctAnwser) {
			return 2;
		} else {
			return 1;
		}
	}

	public ArrayList<String> getStudentAnswerStrList() {
		ArrayList<String> list = new ArrayList<>();
		if (this.studentAnwser == 1) {
			list.add("Y");
		} else if (this.studentAnwser == 2) {
			list.add("N");
		}
		return list;
	}

	public boolean isCorrect() {
		if (checkResult == 1) {
			return true;
		}
		return false;
	}

	public boolean isAnswered() {
		if (0 == studentAnwser) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getType() {
		return CardBaseQuestionData.JUDGMENT;
	}

}
