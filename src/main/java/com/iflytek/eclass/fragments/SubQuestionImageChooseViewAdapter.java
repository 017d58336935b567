/*
 * Fills the image-answer area of a nested sub-question. The base adapter supplies the row layout,
 * and loadDataForAimView passes each item's data to the ImageChooseView. The view also receives
 * the activity-result caller given at construction, plus any attachments the sub-question already
 * holds.
 */
package com.iflytek.eclass.fragments;

import android.content.Context;
import android.view.View;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.IActivityResultCaller;
import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.widget.ImageChooseView;

/**
 * 嵌套子题中的图片作答题的适配器
 * */
public class SubQuestionImageChooseViewAdapter extends LibQuestionAnswerAreaAdapter{

	/**
	 * The same caller is handed to every row's ImageChooseView.
	 */
	private IActivityResultCaller caller;
	public SubQuestionImageChooseViewAdapter(Context context,IActivityResultCaller caller) {
		super(context, R.layout.item_sub_question_answer_image_choose_view);
		this.caller = caller;
	}
	
	@Override
	public void loadDataForAimView(View view, LibSubQuestionData item) {
		ImageChooseView imageChooseView = (ImageChooseView) view;
		imageChooseView.setResultActivityCaller(caller);
		imageChooseView.setSubQuestionData(item);
		// With an empty attachment list, setAttachmentDatas is not called, so the view only gets
		// the sub-question data.
		if(!ListUtils.isEmpty(item.getmAttachList()))
			imageChooseView.setAttachmentDatas(item.getmAttachList());
	}

}
