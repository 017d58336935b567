/*
 * Shows a grid of pictures plus an add cell, where each picture cell has a delete button that
 * removes it from the caller's PicModel list and reports through DeleteCallBack. getFrom decides
 * both the view type (0 is the add cell) and how the picture URL is built: FROM_ADDGROWTH paths
 * are used as stored, and all others are turned into decoded file URIs. Both types inflate the
 * same layout; the add cell swaps in the add icon and hides its delete button. A delete redraws
 * through notifyDataSetChanged, and when only the add cell would be left, the list is emptied and
 * deleteAllAttaches fires.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

public class PicGridWithDeleteAdapter extends BaseAdapter {
	/**
	 * Values compared against PicModel.getFrom; 0 is reserved for the add cell, and within this
	 * class only FROM_ADDGROWTH changes how the URL is built.
	 */
	public static final int FROM_HOMEWORKARRANGE = 1;
	public static final int FROM_HOMEWORKCOMMIT = 2;
	public static final int FROM_ADDGROWTH = 3;
	final int VIEW_TYPE = 2;
	final int TYPE_NORMAL = 0;
	final int TYPE_ADD = 1;
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<PicModel> piclist = new ArrayList<PicModel>();
	private int mType;
	/**
	 * Receives delete events; it is set from the constructor and must be non-null by the time any
	 * delete button is tapped.
	 */
	public DeleteCallBack callBack;

	/**
	 * deleteAttaches is called before a removal when more than two entries exist;
	 * deleteAllAttaches is called after the list has been cleared.
	 */
	public interface DeleteCallBack {
		void deleteAllAttaches();

		void deleteAttaches();
	}

	public PicGridWithDeleteAdapter(Context context, ArrayList<PicModel> list,
			int type, DeleteCallBack deleteCallBack) {
		this.context = context;
		this.piclist = list;
		this.mType = type;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		callBack = deleteCallBack;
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
		// A from value of 0 marks the add cell; every other value, including the FROM constants,
		// is a picture.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		ViewHolderAdd holderAdd = null;
		int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
			case TYPE_NORMAL:
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.pic_grid_delete_item,
						null);
				holder.linear = (RelativeLayout) convertView
						.findViewById(R.id.linearlayout);
				holder.image = (ImageView) convertView.findViewById(R.id.pic);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.delete);
				convertView.setTag(holder);
				break;
			case TYPE_ADD:
				holderAdd = new ViewHolderAdd();
				convertView = mInflater.inflate(R.layout.pic_grid_delete_item,
						null);
				holderAdd.linear = (RelativeLayout) convertView
						.findViewById(R.id.linearlayout);
				holderAdd.image = (ImageView) convertView.findViewById(R.id.pic);
				holderAdd.image.setImageResource(R.drawable.panel_add_function);
				holderAdd.delete = (ImageView) convertView
						.findViewById(R.id.delete);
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
			int from = piclist.get(position).getFrom();
			// FROM_ADDGROWTH URLs go to the loader unchanged; any other path is converted to a
			// file URI and decoded as UTF-8, and a failure leaves url empty.
			if (from == FROM_ADDGROWTH) {
				url = piclist.get(position).getUrl();
			} else {
				try {
					url = URLDecoder
							.decode(Uri.fromFile(
									new File(piclist.get(position).getUrl()))
									.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ImageLoader
					.getInstance()
					.displayImage(
							url,
							holder.image,
							((EClassApplication) context
									.getApplicationContext())
									.getAlbumListOptions());
			// The listener captures this bind's position; notifyDataSetChanged makes the grid
			// rebind its cells, so each listener is replaced with the current index after a
			// removal.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The size is checked before removal. Example: [pic, add] has size 2, so
					// deleteAttaches is skipped. After removal the size is 1, so the list is cleared and
					// deleteAllAttaches runs.
					if (piclist.size() > 2) {
						callBack.deleteAttaches();
					}
					// This removes the entry from the caller's own list, so the caller sees the
					// deletion as well.
					piclist.remove(position);
					notifyDataSetChanged();
					// Only the add item is left, so clear everything
					if (piclist.size() == 1) {
						piclist.clear();
						notifyDataSetChanged();
						callBack.deleteAllAttaches();
					}
				}
			});
			break;
		case TYPE_ADD:
			if (position >= 9) {
				holderAdd.linear.setVisibility(View.GONE);
			} else {
				holderAdd.linear.setVisibility(View.VISIBLE);
			}
			// INVISIBLE rather than GONE keeps the delete icon's space, so the add cell lays out
			// the same way as picture cells.
			holderAdd.delete.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout linear;
		ImageView image;
		ImageView delete;

	}

	class ViewHolderAdd {
		RelativeLayout linear;
		ImageView image;
		ImageView delete;
	}

}
