/*
 * A multiple-choice task with lists of right and student answers, graded without regard to order.
 */
package com.iflytek.eclass.databody;

import com.iflytek.utilities.Util;

import java.util.ArrayList;
import java.util.List;

public class LibTaskMultiChoiceData extends LibTaskBaseData{
	public int mOptionCount = 10;
	public ArrayList<String> mRightAnswerList;
	public ArrayList<String> mMyAnswerList;
	
	public List<List<String>> userAnswers = new ArrayList<List<String>>();

	/**
	 * Returns the stored list itself, which may be null.
	 */
	public ArrayList<String> getStudentAnswerStrList() {
		return mMyAnswerList;
	}
	/**
	 * Fails on empty lists or unequal sizes, then checks each student answer against the right
	 * list. Right [A,B] with student [B,A] passes; student [A,C] fails at C.
	 */
	public boolean getCheckResult() {
		boolean result = true;;
		if (Util.isEmptyList(mMyAnswerList) || Util.isEmptyList(mRightAnswerList)
				|| mMyAnswerList.size() != mRightAnswerList.size()) {
			result = false;
		} else {
			// 每个用户答案都须在正确答案中，顺序不限
			for (int i = 0; i < mMyAnswerList.size(); i++) {
				if (!mRightAnswerList.contains(mMyAnswerList.get(i))) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public int getType() {
		return MULTICHOICE;
	}

}
