/*
 * A true/false task that holds the right and student answers as strings and grades them by exact
 * equality. The userAnswers list is not read by any method here.
 */
package com.iflytek.eclass.databody;

import java.util.ArrayList;
import java.util.List;

public class LibTaskJudgementData extends LibTaskBaseData {
	public String	mRightAnswer; //正确答案
	public String	mMyAnswer;

	public List<String> userAnswers = new ArrayList<String>();

	public ArrayList<String> getStudentAnswerStrList() {
		ArrayList<String> myanswerStrList = new ArrayList<String>();
		myanswerStrList.add(mMyAnswer);
		return myanswerStrList;
	}
	
	/**
	 * A null student answer throws inside equals and is caught as false.
	 */
	public boolean getCheckResult() {
		try {
			if (mMyAnswer.equals(mRightAnswer))
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public int getType() {
		return JUDGMENT;
	}

}
