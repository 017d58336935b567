/*
 * Feeds a grid of picture thumbnails from a list of PicFileBean entries, where a null entry stands
 * for the add-picture cell. getView binds each entry to one of two holder types chosen by
 * getItemViewType. Picture cells load their file through the app-wide BitmapManager and carry a
 * delete button that removes the entry from that same list. Tapping a picture copies the list's
 * file paths into AlbumListModel and opens AlbumPagerView for a result. Tapping the add cell opens
 * AlbumView with how many more pictures may be picked, and the from value given at construction
 * chooses the request code and is forwarded to AlbumView.
 */
package com.iflytek.wrongquestion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.AlbumListModel;
import com.iflytek.eclass.views.AlbumPagerView;
import com.iflytek.eclass.views.AlbumView;
import com.iflytek.utilities.scansdcard.LocalFileModel;
import com.iflytek.wrongquestion.model.PicFileBean;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class AddQuestionPicAdapter extends BaseAdapter {

	/**
	 * Held by reference: the delete button removes from this same list object, so the caller's
	 * list changes too.
	 */
	private List<PicFileBean> list;
	private LayoutInflater mInflater;
	final int VIEW_TYPE = 2;
	final int TYPE_NORMAL = 0;
	final int TYPE_ADDPIC = 1;
	private Context context;
	private BitmapManager bitmapManager;
	/**
	 * 15 selects request code 10002 when opening the viewer and anything else selects 10003; it is
	 * also passed to AlbumView as the from extra.
	 */
	private int from = 0;

	public AddQuestionPicAdapter(ArrayList<PicFileBean> list, Activity context ,int from) {
		this.from=from;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// A null entry marks the "add picture" cell
	@Override
	public int getItemViewType(int position) {
		if (list.get(position) == null) {
			return TYPE_ADDPIC;
		} else {
			return TYPE_NORMAL;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching TYPE_NORMAL and TYPE_ADDPIC, so a recycled view is only handed back
		// for its own kind and the holder casts below never meet the other holder class.
		return 2;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		ViewHolderAdd holderAdd = null;
		if (convertView == null) {
			switch (type) {
			case TYPE_NORMAL:
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.pic_grid_delete_item, null);
				holder.linear = (RelativeLayout) convertView
						.findViewById(R.id.linearlayout);
				holder.image = (ImageView) convertView.findViewById(R.id.pic);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.delete);
				convertView.setTag(holder);
				break;
			case TYPE_ADDPIC:
				// Same layout as a picture cell; only the image resource differs, and it is set
				// once at inflation.
				holderAdd = new ViewHolderAdd();
				convertView = mInflater.inflate(
						R.layout.pic_grid_delete_item, null);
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
			switch (type) {
			case TYPE_NORMAL:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_ADDPIC:
				holderAdd = (ViewHolderAdd) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_NORMAL:
			String str="";
			try {
				// If building the path throws, the trace is printed and the empty default is still
				// passed to displayImage.
				str="file://" + list.get(position).getFilePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			 bitmapManager.displayImage(str, holder.image);
			// imageClickListener reads this tag back as the index to open in the viewer.
			holder.image.setTag(position);
			holder.image.setOnClickListener(imageClickListener);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a single entry left the tap does nothing, so this button never empties
					// the list; otherwise the captured position is removed and the grid redrawn.
					if (list.size() == 1) {
					} else {
						list.remove(position);
						notifyDataSetChanged();
					}
				}
			});
			break;
		case TYPE_ADDPIC:
			// The add cell never shows a delete button.
			holderAdd.delete.setVisibility(View.INVISIBLE);
			// Hides the add cell once it sits at index 9 or later, e.g. after nine pictures when
			// it is the last entry.
			if (position >= 9) {
				holderAdd.linear.setVisibility(View.GONE);
			} else {
				holderAdd.linear.setVisibility(View.VISIBLE);
			}
			holderAdd.image.setOnClickListener(addPicClickListener);
			break;
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			final Intent intent = new Intent(context, AlbumPagerView.class);
			ArrayList<LocalFileModel> tempFiles = new ArrayList<LocalFileModel>();
			// Stops one short of the end, leaving out the last entry; every other entry has
			// getFilePath called on it, so none of them may be null.
			for (int i = 0; i < list.size()-1 ; i++) {
				LocalFileModel model = new LocalFileModel();
				model.setFilePath(list.get(i).getFilePath());
				model.setSelect(true);
				tempFiles.add(model);
			}
			AlbumListModel.setList(tempFiles);
			intent.putExtra("from", 2);
			intent.putExtra("image_index", index);
			int requstCode=0;
			if(from==15){
				requstCode=10002;
			}else{
				requstCode=10003;
			}
			((Activity) context).startActivityForResult(intent, requstCode);
		}
	};

	private View.OnClickListener addPicClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 final Intent intent = new Intent(context, AlbumView.class);
			 int pickSize = 0;
			 // Counts every list entry, the null add cell included: a list of four entries gives
			 // maxnum 6.
			 pickSize = 10 - list.size();
			 intent.putExtra("maxnum", pickSize);
			 intent.putExtra("from", from);
			 // Started with startActivity, not for a result, unlike the picture viewer.
			 context.startActivity(intent);
		}
	};

	private static class ViewHolder {
		RelativeLayout linear;
		ImageView image;
		ImageView delete;
	}

	private static class ViewHolderAdd {
		RelativeLayout linear;
		ImageView image;
		ImageView delete;
	}
}
