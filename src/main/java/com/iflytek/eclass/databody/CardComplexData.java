/*
 * Groups the sub-question cards of a compound question under one question index. getType reports
 * COMPLEX no matter what the children are.
 */
package com.iflytek.eclass.databody;

import java.util.ArrayList;
import java.util.List;

public class CardComplexData implements CardBaseQuestionData {

	private int questionIndex;
	private List<CardBaseQuestionData> myChildren = new ArrayList<CardBaseQuestionData>();

	public List<CardBaseQuestionData> getMyChildren() {
		return myChildren;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show here.
	 */
	public void setMyChildren(List<CardBaseQuestionData> list) {
		this.myChildren = list;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}
	
	@Override
	public int getType() {
		return CardBaseQuestionData.COMPLEX;
	}

}
