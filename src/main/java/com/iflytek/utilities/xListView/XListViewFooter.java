/*
 * Implements a list footer that shows either a hint text or a progress bar inside an inflated
 * content view. Callers switch the display with setState or normal/loading, and collapse or
 * restore it with hide/show. setBottomMargin and getBottomMargin adjust the content view's bottom
 * margin. getView hands the footer itself to the ListViewFooter interface.
 */
package com.iflytek.utilities.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.ListViewFooter;

public class XListViewFooter extends LinearLayout implements ListViewFooter{
	
	/**
	 * Values accepted by setState; any value other than STATE_READY or STATE_LOADING is handled
	 * like STATE_NORMAL.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;


	private Context mContext;
	
	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	
	
	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	
	
	public void setState(int state) {
		// Both children are hidden first, so each branch only has to turn on the one view it
		// needs.
		mProgressBar.setVisibility(View.GONE);
		mHintView.setVisibility(View.GONE);
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			// In the normal state the hint stays hidden, but its text is still reset to the normal
			// hint.
			mHintView.setVisibility(View.GONE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}
	
	public void setText(String text){
		mHintView.setText(text);
	}
	
	public void setBottomMargin(int height) {
		// Negative heights are ignored, so the margin never goes below zero through this method.
		if (height < 0) return ;
		// The cast needs mContentView's params to be LinearLayout.LayoutParams; any other params
		// type throws ClassCastException.
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	
	
	public void normal() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * hide footer
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		// A height of 0 collapses the content view but keeps the footer attached; show() restores
		// WRAP_CONTENT.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}
	
	/**
	 * show footer
	 */
	public void show() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
	
	@Override
	public View getView(){
		return this;
	}
	/**
	 * Every other method reads these fields, so both constructors call this method before anything
	 * else can run.
	 */
	private void initView(Context context) {
		mContext = context;
		// Because it is inflated with a null root, the layout's own root params are not applied,
		// so full-width, wrap-height params are set just below.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer_jxt, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
	
	
}
