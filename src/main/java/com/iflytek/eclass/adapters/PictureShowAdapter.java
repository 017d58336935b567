/*
 * Shows a feed's image attachments as a grid padded with blank cells to fill rows of three.
 * getCount rounds the picture count up to 3, 6 or 9 cells. getItemViewType and getItem mark
 * positions past the real pictures as padding. getView gives padding cells an empty layout and
 * loads thumbnails into real cells, using a layout chosen by the type passed to the constructor.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PictureShowAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Picks the layout for picture cells: 2 and 1 each select another layout, and any other value,
	 * including the default 0, selects the standard one.
	 */
	private int type = 0;
	private ArrayList<FeedAttachmentModel> pictures = new ArrayList<FeedAttachmentModel>();
	private EClassApplication app;

	public PictureShowAdapter(Context context,
			ArrayList<FeedAttachmentModel> pictures) {
		this.context = context;
		this.pictures = pictures;
		inflater = LayoutInflater.from(context);
		this.app = (EClassApplication) context.getApplicationContext();
	}

	public PictureShowAdapter(Context context,
			ArrayList<FeedAttachmentModel> pictures, int type) {
		this.context = context;
		this.pictures = pictures;
		this.inflater = LayoutInflater.from(context);
		this.app = (EClassApplication) context.getApplicationContext();
		this.type = type;
	}

	@Override
	public int getCount() {
		// Pad the grid to full rows of three
		if (1 < pictures.size() && pictures.size() <= 3) {
			// Sizes 2 to 3 give 3 cells, 4 to 6 give 6, and 7 to 9 give 9; one picture or none
			// fails this first test and also gets 6, and more than nine are shown without padding.
			return 3;
		} else if (pictures.size() <= 6) {
			return 6;
		} else if (pictures.size() <= 9) {
			return 9;
		}

		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		// Padding positions return an empty string instead of a model, so callers must check the
		// position before casting.
		if (position < pictures.size()) {
			return pictures.get(position);
		} else {
			return "";
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 for a real picture and 1 for padding; with two pools, padding views are never recycled
		// into picture cells, so the holder cast in getView matches.
		return position < pictures.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Padding cells inflate an empty layout and bind nothing; the empty holder only gives the
		// view a tag.
		if (position > pictures.size() - 1) {
			NullHolder nullHolder = null;
			if (convertView == null) {
				nullHolder = new NullHolder();
				convertView = inflater.inflate(R.layout.null_layout, null);
				convertView.setTag(nullHolder);
			} else {
				nullHolder = (NullHolder) convertView.getTag();
			}
			return convertView;

		} else {
			MyViewHolder myViewHolder = null;
			if (convertView == null) {
				myViewHolder = new MyViewHolder();
				if (this.type == 2) {
					convertView = inflater.inflate(
							R.layout.my_collect_picture_gridlist_item, null);
				} else if (this.type == 1) {
					convertView = inflater.inflate(
							R.layout.archive_picture_gridlist_item, null);
				} else {
					convertView = inflater.inflate(
							R.layout.picture_gridlist_item, null);
				}
				myViewHolder.picture = (ImageView) convertView
						.findViewById(R.id.picture);
				convertView.setTag(myViewHolder);
			} else {

				myViewHolder = (MyViewHolder) convertView.getTag();
			}
			// Thumbnails load with the application's thumb options, and a recycled view is
			// reloaded on every bind.
			ImageLoader.getInstance().displayImage(
					pictures.get(position).getThumbUrl(),
					myViewHolder.picture, app.getOptionsForThumb());
			return convertView;

		}
	}

	private class MyViewHolder {
		public ImageView picture;
	}

	private class NullHolder {

	}

}
