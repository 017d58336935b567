/*
 * Binds a list of AnalysisUseModel users to rows of R.layout.analysis_unused_item, each showing an
 * avatar and a user name. getView reuses row views through a MyViewHolder kept as the view's tag,
 * then picks the avatar in three ways: the inactive placeholder when isActive() is false, the
 * middle avatar URL loaded through ImageLoader when it is non-empty, or the active placeholder
 * otherwise. The adapter keeps the list it was given, so getCount reports its size at the moment
 * of the call.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.AnalysisUseModel;
import com.iflytek.utilities.MarqueeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AnalysisUnusedAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AnalysisUseModel> unusedData;

	public AnalysisUnusedAdapter(Context context, ArrayList<AnalysisUseModel> unusedData) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.unusedData = unusedData;
	}

	@Override
	public int getCount() {
		return unusedData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the model at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyViewHolder viewHolder = null;

		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are cached in the holder; recycled rows then skip findViewById.
		if (convertView == null) {
			viewHolder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.analysis_unused_item, null);

			viewHolder.unUsedImg = (ImageView) convertView.findViewById(R.id.unused_img);
			viewHolder.unUsedName = (MarqueeTextView) convertView.findViewById(R.id.unused_name);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}

		/* 没有使用过 */

        DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true).showImageOnLoading(R.drawable.contact_active_photo_m).build();
		
		// Inactive users get the inactive placeholder and no URL is loaded; for a URL load, the
		// options above clear the view and show the active placeholder first, so a recycled row
		// does not keep the previous user's avatar while loading.
		if (!unusedData.get(position).isActive()) {
			viewHolder.unUsedImg.setImageResource(R.drawable.contact_inactive_photo_m);
		} else {
			/* 使用过 */
			if (unusedData.get(position).getAvatar() != null) {
				// A null or empty middle URL falls through to the active placeholder, as does a
				// null avatar.
				if (unusedData.get(position).getAvatar().getMiddle() != null
						&& !TextUtils.isEmpty(unusedData.get(position).getAvatar().getMiddle())) {
					
					ImageLoader.getInstance().displayImage(unusedData.get(position).getAvatar().getMiddle(),
							viewHolder.unUsedImg, avatarOptions);
				} else {
					viewHolder.unUsedImg.setImageResource(R.drawable.contact_active_photo_m);
				}
			} else {
				viewHolder.unUsedImg.setImageResource(R.drawable.contact_active_photo_m);
			}
		}
		// The name is set on every bind, so a recycled row always overwrites the previous user's
		// text.
		viewHolder.unUsedName.setText(unusedData.get(position).getUserName());
		
		return convertView;
	}

	public class MyViewHolder {
		ImageView unUsedImg;
		MarqueeTextView unUsedName;
	}
}
