/*
 * Mirrors the single-choice card for multiple choice, with the same ten-slot boolean lists for
 * letters A to J. It converts letters in both directions, grades slot by slot, and keeps a stored
 * checkResult that isCorrect reads. getType is the only difference, reporting MULTICHOICE.
 */
package com.iflytek.eclass.databody;

import java.util.ArrayList;
import java.util.List;

public class CardMultiChoiceData implements CardBaseQuestionData{
	private final static String []OPTION = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
	public int optionNum = 4;
	public int checkResult = 0;//1-正确 2-错误
	public ArrayList<Boolean> studentAnwserList = new ArrayList<Boolean>(CardMultiChoiceData.OPTION.length);;
	public ArrayList<Boolean> correctAnwserList = new ArrayList<Boolean>(CardMultiChoiceData.OPTION.length);;
	/**
	 * Pre-fills ten false slots in each list, so slot i always exists for OPTION[i].
	 */
	public CardMultiChoiceData() {
		for (int i = 0; i < CardMultiChoiceData.OPTION.length; ++i) {
			this.studentAnwserList.add(false);
			this.correctAnwserList.add(false);
		}
	}
	
	public String getCorrectAnwserString() {
		String str = "正确答案：";
		for (int i = 0; i < this.correctAnwserList.size(); ++i) {
			if (this.correctAnwserList.get(i)) {
				str += OPTION[i];
			}
		}
		return str;
	}
	
	public ArrayList<String> getStudentAnswerStrList() {
		ArrayList<String> list = new ArrayList<>();
		for (int i=0; i<this.studentAnwserList.size(); ++i) {
			if (this.studentAnwserList.get(i)) {
				list.add(CardMultiChoiceData.OPTION[i]);
			}
		}
		return list;
	}
	
	/**
	 * Slot i becomes true when any key equals OPTION[i]; keys ["A","B","D"] set slots 0, 1 and 3.
	 * Keys outside A to J are ignored, and a null or empty list gives all false.
	 */
	public static ArrayList<Boolean> convertKeys(List<String> keys) {
		ArrayList<Boolean> boolList = new ArrayList<>();
		for (int i = 0; i < CardMultiChoiceData.OPTION.length; ++i) {
			boolean r = false;
			if (null != keys && keys.size() > 0) {
				for (int j = 0; j < keys.size(); ++j) {
					if (CardMultiChoiceData.OPTION[i].equals(keys.get(j))) {
						r = true;
						break;
					}
				}
			}
			boolList.add(r);
		}
		
		return boolList;
	}
	
	//1-正确 2-错误
	public int getCheckResult() {
		// Every one of the ten slots must match, so a single missing or extra pick returns 2.
		// Lists of any other length skip grading and return 1.
		if ((this.studentAnwserList.size() == CardMultiChoiceData.OPTION.length)
				&& (this.correctAnwserList.size() == CardMultiChoiceData.OPTION.length)) {
			int i;
			for (i = 0; i < this.studentAnwserList.size(); ++i) {
				if(this.studentAnwserList.get(i) != this.correctAnwserList.get(i))
					return 2;
			}
			return 1;
		} else {
			return 1;
		}
	}
	
	/**
	 * Any true student slot counts as answered.
	 */
	public boolean isAnswered() {
		int i;
		for (i=0; i< studentAnwserList.size(); i++) {
			if (studentAnwserList.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isCorrect() {
		if(checkResult == 1)
			return true;
		return false;
	}
	
	@Override
	public int getType() {
		return MULTICHOICE;
	}
	
}
