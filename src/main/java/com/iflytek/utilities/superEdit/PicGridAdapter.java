/*
 * Feeds a grid of picture thumbnails from a list of PicModel items. It reuses recycled item views
 * and tags each one with its position.
 */
package com.iflytek.utilities.superEdit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import java.util.ArrayList;

public class PicGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context curContext;
	private ArrayList<PicModel> piclist = new ArrayList<PicModel>();

	/**
	 * Scratch holder for the view being bound in getView; it carries nothing between calls.
	 */
	private LinearLayout linearLayout;
	public PicGridAdapter(Context context ,ArrayList<PicModel>  piclist) {
		this.curContext = context;
		this.piclist = piclist;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}





	@Override
	public int getCount() {
		return piclist.size();
	}

	@Override
	public PicModel getItem(int position) {
		return piclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			linearLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.picgrid_item, null);
		} else {
			linearLayout = (LinearLayout) convertView;
		}

		// Positions from 9 on are hidden, so at most nine pictures show even though getCount
		// reports the whole list. A recycled view is made visible again when it is reused for a
		// lower position.
		if(position>=9){
			linearLayout.setVisibility(View.GONE);
		}else{
			linearLayout.setVisibility(View.VISIBLE);
		}

		ImageView picImg = (ImageView) linearLayout.findViewById(R.id.pic);
		picImg.setImageBitmap(piclist.get(position).getPic());
		linearLayout.setTag(position);
		return linearLayout;
	}
}
