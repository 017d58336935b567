/*
 * Represents a compound task whose sub-questions are nested SubData entries. Each entry has its
 * own index, type, option count, standard and user answer lists, and a back-reference to this
 * parent. getType reports COMPLEX.
 */
package com.iflytek.eclass.databody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LibTaskComplexData extends LibTaskBaseData{

	private int questionIndex;
	private List<SubData> myChildren = new ArrayList<SubData>();

	public List<SubData> getMyChildren() {
		return myChildren;
	}

	/**
	 * Stores the given list reference as is and does not set the entries' parent links;
	 * setMyParent has to be called on each one.
	 */
	public void setMyChildren(List<SubData> list) {
		this.myChildren = list;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	/**
	 * Unlike the library sub-question class, these getters return null for unset answer lists.
	 * Because SubData is serializable and points back to its parent, serializing either one
	 * carries the other along.
	 */
	public static class SubData implements Serializable {
		
		private int subIndex;
		
		/** 父节点 */
		private LibTaskComplexData myParent;
		
		/** 标准答案 */
		private List<String> standardAnswers;
		private int optionCount; // 本试题的选项个数
		/** 用户答案 */
		private List<String> myAnswers;
		
		/**
		 * 小题种类
		 */
		private int type;
		public SubData() {
		}
		public LibTaskComplexData getMyParent() {
			return myParent;
		}
		public void setMyParent(LibTaskComplexData myParent) {
			this.myParent = myParent;
		}
		public int getOptionCount() {
			return optionCount;
		}
		public void setOptionCount(int optionCount) {
			this.optionCount = optionCount;
		}
		public List<String> getStandardAnswers() {
			return standardAnswers;
		}
		public void setStandardAnswers(List<String> standardAnswers) {
			this.standardAnswers = standardAnswers;
		}
		public List<String> getMyAnswers() {
			return myAnswers;
		}
		public void setMyAnswers(List<String> myAnswers) {
			this.myAnswers = myAnswers;
		}
		public int getSubIndex() {
			return subIndex;
		}
		public void setSubIndex(int subIndex) {
			this.subIndex = subIndex;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
	}
	
	@Override
	public int getType() {
		return CardBaseQuestionData.COMPLEX;
	}


}
