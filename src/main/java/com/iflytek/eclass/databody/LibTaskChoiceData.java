/*
 * A single-choice task answered with one option string and graded by exact string equality.
 */
package com.iflytek.eclass.databody;

import java.util.ArrayList;

public class LibTaskChoiceData extends LibTaskBaseData {
	public int mOptionCount = 10;
	public String mRightAnswer;
	public String mMyAnswer;
	
	public ArrayList<String> getStudentAnswerStrList() {
		ArrayList<String> myanswerStrList = new ArrayList<String>();
		myanswerStrList.add(mMyAnswer);
		return myanswerStrList;
	}
	
	/**
	 * A null student answer makes equals throw, and the catch turns that into false; a null right
	 * answer simply compares unequal.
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
		return CHOICE;
	}

}
