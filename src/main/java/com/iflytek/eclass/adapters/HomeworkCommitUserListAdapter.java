/*
 * Shows the users who submitted a task, each row with an avatar, a user name and an appraisal
 * badge. Tapping the avatar opens FeedPublishedView for that user's id. The appraisal value picks
 * one of five badge images or hides the badge.
 */
package com.iflytek.eclass.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;

import com.iflytek.eclass.models.TaskSubmitModel;
import com.iflytek.eclass.views.FeedPublishedView;
import com.utils.BitmapManager;

public class HomeworkCommitUserListAdapter extends ArrayListAdapter<TaskSubmitModel> {
	
	/**
	 * Shared bitmap manager from the AppContext singleton, used to load each row's avatar image.
	 */
	private AppContext appContext = AppContext.getInstance();
	private BitmapManager bitmapManager = appContext.getBitmapManager();
	
	private static class ViewHolder {
		public ImageView iv_avatar;
		public TextView tv_username;
		public ImageView iv_level;
	}

	public HomeworkCommitUserListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homework_commit_user, null);
			holder = new ViewHolder();
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskSubmitModel task = (TaskSubmitModel) getItem(position);
		bitmapManager.displayAvatarImage(task.getAvatar(), holder.iv_avatar);
		holder.tv_username.setText(task.getUserName());
		
		// Copied into a final local so the click listener captures this row's user rather than the
		// holder's later contents after recycling.
		final String userId = task.getUserId();
		holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, FeedPublishedView.class);
				intent.putExtra("user_id", userId);
				mContext.startActivity(intent);
			}
		});

		// A recycled row may carry a badge hidden by an earlier -1 row, so visibility is reset
		// before the switch decides it.
		holder.iv_level.setVisibility(View.VISIBLE);
		// -1 hides the badge; 0 through 4 map to images e, d, c, b and a in that order, so 4 shows
		// image a. Any other value leaves the image the recycled row last displayed.
		switch(task.getAppraise()) {
		case -1:
			holder.iv_level.setVisibility(View.GONE);
			break;
		case 0:
			holder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.homework_details_img_e));
			break;
		case 1:
			holder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.homework_details_img_d));
			break;
		case 2:
			holder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.homework_details_img_c));
			break;
		case 3:
			holder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.homework_details_img_b));
			break;
		case 4:
			holder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.homework_details_img_a));
			break;
		}
		return convertView;
	}

}
