/*
 * Shows the emoji set as pages of GridViews inside a ScrollLayout and forwards each cell tap to
 * one listener. init builds every page at construction, one GridView per page, and hands the
 * ScrollLayout the page indicator image. Taps reach no one until setOnItemClickedListener is
 * called, and CommentBox installs itself there.
 */
package com.iflytek.eclass.widget.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.emoji.EmojiData;
import com.iflytek.eclass.emoji.Emojicon;
import com.iflytek.utilities.superEdit.ExpressionAdapter;
import com.iflytek.utilities.superEdit.ScrollLayout;

import java.util.Arrays;
import java.util.List;

public class ExpressionView extends LinearLayout implements AdapterView.OnItemClickListener{
	/**
	 * Emojis per page, kept as a float so the division below keeps its fraction before rounding
	 * up.
	 */
	private static final float APP_PAGE_SIZE = 24.0f;
	
	private ScrollLayout mScrollLayout;
	
	private AdapterView.OnItemClickListener mListener;
	
	public ExpressionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExpressionView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		inflate(context, R.layout.layout_comment_box_expression, this);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		List<Emojicon> emojiList = Arrays.asList(EmojiData.DATA);
		// For example, 50 emojis give 50 / 24.0 = 2.08, rounded up to 3 pages; integer division
		// would give 2 and leave out the last two emojis.
		int pageSize = (int) Math.ceil(emojiList.size() / APP_PAGE_SIZE);
		
		for (int i = 0; i < pageSize; i++) {
			GridView appPage = new GridView(context);
			// Each page's adapter gets the full list plus the page index i, in a six-column grid.
			appPage.setAdapter(new ExpressionAdapter(context, emojiList, i));
			appPage.setNumColumns(6);
			appPage.setVerticalSpacing(5);
			appPage.setOnItemClickListener(this);
			mScrollLayout.addView(appPage);
		}
		
		mScrollLayout.setTagImage((ImageView) findViewById(R.id.page));
	}
	
	public void setOnItemClickedListener(AdapterView.OnItemClickListener mListener){
		this.mListener = mListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps made before a listener is set are ignored.
		if(mListener != null){
			mListener.onItemClick(parent, view, position, id);
		}
	}

}
