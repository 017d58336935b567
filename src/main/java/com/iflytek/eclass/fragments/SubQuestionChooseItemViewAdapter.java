/*
 * Binds sub-question data to a ChooseItemView inflated from the layout passed to the superclass.
 * Single- and multi-choice questions both get their option count, and multi-choice questions also
 * switch to multiple mode. Any other question type only receives the data.
 */
package com.iflytek.eclass.fragments;

import android.content.Context;
import android.view.View;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.databody.LibQuestionUtil;
import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.widget.ChooseItemView;

public class SubQuestionChooseItemViewAdapter extends LibQuestionAnswerAreaAdapter{

	public SubQuestionChooseItemViewAdapter(Context context) {
		super(context, R.layout.item_sub_question_answer_choose_item_view);
	}

	@Override
	public void loadDataForAimView(View view, LibSubQuestionData data) {
		ChooseItemView choiceView = (ChooseItemView)view;
		choiceView.setSubQuestionData(data);
		if(LibQuestionUtil.isSingleChoice(data)){ //单选题
			choiceView.setOptionCount(data.getOptionCount());
		}else if(LibQuestionUtil.isMultiChoice(data)){//多选题
			choiceView.setOptionCount(data.getOptionCount());
			choiceView.setMultipleChoiceMode(true);
		}
	
	}

}
