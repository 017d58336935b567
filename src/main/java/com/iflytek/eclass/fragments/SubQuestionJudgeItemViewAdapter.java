/*
 * Fills the true/false answer area of a nested sub-question by giving each item to its
 * JudgeItemView. It marks the stored answer as checked when one exists.
 */
package com.iflytek.eclass.fragments;

import android.content.Context;
import android.view.View;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.widget.JudgeItemView;

/**
 * 嵌套题中对错题的适配器
 * */
public class SubQuestionJudgeItemViewAdapter extends LibQuestionAnswerAreaAdapter{

	public SubQuestionJudgeItemViewAdapter(Context context) {
		super(context, R.layout.item_sub_question_answer_judge_item_view);
	}
	
	@Override
	public void loadDataForAimView(View view, LibSubQuestionData item) {
		JudgeItemView judgeItemView = (JudgeItemView) view;
		judgeItemView.setSubQuestionData(item);
		// Only the first stored answer is used. For example, if getMyAnswers returns a one-element
		// list, that element sets the checked state.
		if(!ListUtils.isEmpty(item.getMyAnswers()))
			judgeItemView.setItemCheckedStatus(item.getMyAnswers().get(0));
	}

}
