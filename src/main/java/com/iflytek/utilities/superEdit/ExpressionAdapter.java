/*
 * Supplies one page of an emoji picker grid. The constructor copies a 23-item slice of the full
 * list and appends a blank placeholder. getView then draws each emoji, while the last cell shows
 * the delete icon.
 */
package com.iflytek.utilities.superEdit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.emoji.EmojiHandler;
import com.iflytek.eclass.emoji.Emojicon;
import com.iflytek.eclass.mvc.EClassApplication;

import java.util.ArrayList;
import java.util.List;

public class ExpressionAdapter extends BaseAdapter {
	public int pageNum ;
	
	private Context mContext;
	
	/**
	 * A page holds 24 cells: 23 emojis and one delete cell.
	 */
	public static final int APP_PAGE_SIZE = 24;
	
	private List<Emojicon> mObjList;
	
	public ExpressionAdapter(Context context ,List<Emojicon> emojicon_list, int page_num) {
		this.mContext 	= context;
		this.mObjList    	= new ArrayList<Emojicon>();
		this.pageNum    	= page_num;

		// Pages advance by 23 items. Page 2 starts at 46, end is 69, and the loop stops at 68, so
		// it copies items 46 to 68.
		int startIndex 	= pageNum*(APP_PAGE_SIZE - 1);
		int end 		= startIndex + (APP_PAGE_SIZE - 1);
		
		for (int i = startIndex; i <= end - 1; i++) {
			// Indexes past the end of the list are skipped, so the last page may hold fewer than
			// 23 emojis.
			if (i < emojicon_list.size()) {
				mObjList.add(emojicon_list.get(i));
			} 
		}
		
		// At most 23 emojis are copied, so this always appends the blank entry that becomes the
		// delete cell.
		if (mObjList.size() < APP_PAGE_SIZE) {
			mObjList.add(new Emojicon(""));
		}
	}

	@Override
	public int getCount() {
		return mObjList.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The image and tag are set for every position, including recycled views. The last position gets the
		// delete icon and no tag. The others are tagged with their Emojicon.
		if (null == convertView) {
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.expression_item, null);
		}
			ImageView picImg = (ImageView) convertView.findViewById(R.id.pic);
			if (mObjList != null && mObjList.size() > 0) {
				if (position == mObjList.size() - 1) {
					picImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.face_delete_select));
					convertView.setTag(null);
				} else {
					picImg.setImageDrawable(getDrawable(mObjList.get(position)));
					convertView.setTag(mObjList.get(position));
				}
			}
		return convertView;
	}
	
	private Drawable getDrawable(Emojicon icon) {
		int resId;
		// An emoji given only as a string, with code point 0, is resolved by that string;
		// otherwise its code point picks the resource.
		if (!TextUtils.isEmpty(icon.getEmoji()) && icon.getCodePoint() == 0) {
			resId = EmojiHandler.getEmojiResource(mContext, icon.getEmoji());
		} else {
			resId = EmojiHandler.getEmojiResource(mContext, icon.getCodePoint());
		}
		return mContext.getResources().getDrawable(resId);
	}
}
