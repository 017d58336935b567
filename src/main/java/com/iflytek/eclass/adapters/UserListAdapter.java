/*
 * Renders UserModel items held by ArrayListAdapter as contact rows, each with an avatar, the user
 * name and a checkbox reflecting the model's selected flag. Avatars load through the BitmapManager
 * taken from the AppContext singleton when the adapter is built, and rows are recycled through a
 * holder stored as the view tag.
 */
package com.iflytek.eclass.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;

import com.iflytek.eclass.models.UserModel;
import com.utils.BitmapManager;

public class UserListAdapter extends ArrayListAdapter<UserModel> {
	
	/**
	 * Both fields are read from AppContext.getInstance() at construction, so that instance must
	 * already exist when the adapter is created.
	 */
	private AppContext appContext = AppContext.getInstance();
	private BitmapManager bitmapManager = appContext.getBitmapManager();
	
	public UserListAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewChildHolder vChild = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_notice_conversation_contact_child, null);
			vChild = new ViewChildHolder();
			vChild.tvName = (TextView) view.findViewById(R.id.view_item_contact_child_tv);
			vChild.ivIcon = (ImageView) view.findViewById(R.id.view_item_contact_child_icon);
			vChild.cbSelected = (CheckBox) view.findViewById(R.id.cb_user_selected);
			view.setTag(vChild);
		} else {
			vChild = (ViewChildHolder) view.getTag();
		}
		
		UserModel userModel = (UserModel) getItem(position);
		// getAvatar() must be non-null for every item; the middle-size avatar url is passed to the
		// shared loader.
		bitmapManager.displayAvatarImage(userModel.getAvatar().getMiddle(), vChild.ivIcon);
		vChild.tvName.setText(userModel.getUserName());
		// The checked state always comes from the model; setClickable(false) keeps the checkbox
		// from handling taps itself.
		vChild.cbSelected.setChecked(userModel.isSelected());
		vChild.cbSelected.setClickable(false);
		return view;
	}
	
	/**
	 * Holds the row's views so lookups happen only on inflation.
	 */
	static class ViewChildHolder {
		public TextView tvName;
		public ImageView ivIcon;
		public CheckBox  cbSelected;
	}
}
