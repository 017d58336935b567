/*
 * Feeds a grid of locally picked pictures plus an add cell, and reads the caller's own PicModel
 * list, so edits made by the caller show after notifyDataSetChanged. Each item's getFrom value
 * picks its view type: 0 marks the add cell, and anything else is a picture loaded from its file
 * path. getView inflates one of two layouts per type and caches the matching holder in the view's
 * tag. It then either loads the picture or shows or hides the add cell.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

public class PicGridAdapter extends BaseAdapter {
	/**
	 * VIEW_TYPE is the type count; the two type ids must stay between 0 and VIEW_TYPE minus 1 for
	 * view recycling to work.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_NORMAL = 0;
	final int TYPE_ADD = 1;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Replaced by the caller's list in the constructor, so the adapter and the caller work on the
	 * same list.
	 */
	private ArrayList<PicModel> piclist = new ArrayList<PicModel>();

	public PicGridAdapter(Context context, ArrayList<PicModel> list) {
		this.context = context;
		this.piclist = list;
		mInflater = (LayoutInflater) context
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
	public int getItemViewType(int position) {
		// A from value of 0 marks the add cell; every other value is treated as a picture.
		if (piclist.get(position).getFrom() == 0) {
			return TYPE_ADD;
		} else {
			return TYPE_NORMAL;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		ViewHolderAdd holderAdd = null;
		int viewType = getItemViewType(position);
		// Recycled views come from the same type's pool, so the tag casts below always match the
		// holder created here.
		if (convertView == null) {
			switch (viewType) {
			case TYPE_NORMAL:
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.picgrid_item_normal,
						null);
				holder.linear = (LinearLayout) convertView
						.findViewById(R.id.linearlayout);
				holder.image = (ImageView) convertView.findViewById(R.id.pic);
				convertView.setTag(holder);
				break;
			case TYPE_ADD:
				holderAdd = new ViewHolderAdd();
				convertView = mInflater.inflate(R.layout.picgrid_item, null);
				holderAdd.linear = (LinearLayout) convertView
						.findViewById(R.id.linearlayout);
				holderAdd.image = (ImageView) convertView.findViewById(R.id.pic);
				// The add icon is set once at inflation because it does not change when the cell
				// is rebound.
				holderAdd.image.setImageResource(R.drawable.panel_add_function);
				convertView.setTag(holderAdd);
				break;
			}
		} else {
			switch (viewType) {
			case TYPE_NORMAL:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_ADD:
				holderAdd = (ViewHolderAdd) convertView.getTag();
				break;
			}
		}
		String url = "";
		switch (viewType) {
		case TYPE_NORMAL:
			try {
				// The path becomes a file URI, then its percent escapes are decoded as UTF-8, so a
				// space stays a space instead of %20; if this throws, url stays empty and the
				// loader gets an empty URI.
				url = URLDecoder.decode(Uri.fromFile(
						new File(piclist.get(position).getUrl())).toString(),
						"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageLoader
					.getInstance()
					.displayImage(
							url,
							holder.image,
							((EClassApplication) context
									.getApplicationContext())
									.getAlbumListOptions());
			break;
		case TYPE_ADD:
			// Hide the add button once nine pictures are present
			if (position >= 9) {
				holderAdd.linear.setVisibility(View.GONE);
			} else {
				holderAdd.linear.setVisibility(View.VISIBLE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Separate holder classes per type keep each tag cast in getView specific to its layout.
	 */
	class ViewHolder {
		LinearLayout linear;
		ImageView image;
	}

	class ViewHolderAdd {
		LinearLayout linear;
		ImageView image;
	}
}
