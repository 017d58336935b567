/*
 * Wraps a GridView and an ImageChooseGridAdapter in a single layout widget. Each constructor
 * inflates the layout and creates the adapter over a new empty list, and the public methods
 * forward to that adapter.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.IActivityResultCaller;
import com.iflytek.eclass.databody.CardAttachmentData;
import com.iflytek.eclass.databody.LibSubQuestionData;

import java.util.ArrayList;

public class ImageChooseView extends LinearLayout {
	public ImageChooseView(Context context) {
		super(context);
        initView(context);
	}

	public ImageChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
	
	public ImageChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
	
	private GridView mGridView;

	private ImageChooseGridAdapter mAdapter;

	/**
	 * Field initializers run before the constructor bodies call initView, so the adapter always
	 * starts out deletable.
	 */
	private boolean isDeleteable = true;
	
	public void setSubQuestionData(LibSubQuestionData subQuestionData){
		mAdapter.setSubQuestionData(subQuestionData);
	}
	
	/**
	 * Must be set before the add cell can open the album picker.
	 */
	public void setResultActivityCaller(IActivityResultCaller resultCaller){
		mAdapter.setActivityResultCaller(resultCaller);
	}

	private void initView(Context context) {
		inflate(context, R.layout.layout_subjective_item_view, this);
		mGridView = (GridView) findViewById(R.id.picgrid);
		ArrayList<CardAttachmentData> attachmentList = new ArrayList<CardAttachmentData>();
		mAdapter = new ImageChooseGridAdapter(context, attachmentList, isDeleteable);
		mGridView.setAdapter(mAdapter);
	}

	public ArrayList<CardAttachmentData> getAttachmentData() {
		return mAdapter.getPiclist();
	}

	public void setAttachmentDatas(ArrayList<CardAttachmentData> attachmentList) {
		mAdapter.setPiclist(attachmentList);
	}
	
	/**
	 * Turning deletion off as well hides the delete badges and drops the add cell from the
	 * adapter's count.
	 */
	public void setGridEnabled(boolean enabled){
		this.mGridView.setEnabled(enabled);
		this.mAdapter.setDeleteable(enabled);
	}
}
