/*
 * Shows a white, focusable popup listing the caller's stored accounts, one row per UserInfo with
 * an avatar, the account name and a delete icon. Tapping a row hands that UserInfo to the listener
 * and closes the popup. Tapping the delete icon opens a confirmation dialog; confirming removes
 * the entry from the list, refreshes the rows and then reports the deletion. The popup, its
 * adapter and the dialog callbacks all read and change the one list passed to the constructor.
 */
package com.iflytek.eclass.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.db.UserInfo;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.ListUtils;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LoginAccountListPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mListView;
	/**
	 * The caller's own list object, not a copy, so confirmed deletions also change the caller's
	 * list.
	 */
	private List<UserInfo> mInfoList;
	private CandidateAdapter mAdapter;
	private OnAccountChooseListener mListener;

	public LoginAccountListPopWindow(Context context, List<UserInfo> infoList) {
		super();
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(
				R.layout.layout_login_accounts_list_popwindow,
				null);
		mListView = (ListView) v.findViewById(R.id.account_listview);

		mInfoList = infoList;
		mAdapter = new CandidateAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// With three or more accounts, ListUtils sizes the ListView using a row count of 3. With
		// one or two accounts the list keeps the height from its layout.
		if (mInfoList.size()>2) {
			ListUtils.setListViewHeightBasedOnChildren(mListView,3);
		}
		//屏幕宽度-两侧的margin
		int screenWidth = Util.getRealScreenSize()[0]- 2* Util.dip2px(context,15.0F); 

		this.setContentView(v);
		this.setWidth(screenWidth);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		// Giving the window a background matters because on older Android versions outside-touch
		// dismissal only works when one is set.
		this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		this.update();
	}
	
	/**
	 * The listener may stay null; both callbacks are then skipped, but rows still close the popup
	 * and deletions still change the list.
	 */
	public void setOnAccountChooseListener(OnAccountChooseListener listener) {
		mListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			// Rows map one-to-one onto mInfoList, so position can index the list directly.
			mListener.onAccountChosen(mInfoList.get(position));
		}
		dismiss();
	}

	/**
	 * Only the confirm button changes state; cancel just closes the dialog.
	 */
	private void showDeleteConfirmDialog(final UserInfo item) {
		DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener sure = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Removes the first element equal to item.
				mInfoList.remove(item);
				mAdapter.notifyDataSetChanged();
				// The listener is still notified after the popup closes on the last deletion,
				// because there is no early return.
				if (mInfoList.isEmpty()) {
					dismiss();
				}
				// The height is recomputed only while more than two accounts remain.
				if (mInfoList.size()>2) {
					ListUtils.setListViewHeightBasedOnChildren(mListView,3);
				}
				if (mListener != null) {
					mListener.onAccountDelete(item);
				}
			}
		};
		Dialog dialog = DialogUtil.createChooseDialog(mContext,
				AppUtils.getString(R.string.delete_account_alert_text),
				AppUtils.getString(R.string.cancel),
				AppUtils.getString(R.string.sure), cancel, sure);
		dialog.show();
	}

	/**
	 * The row count follows mInfoList. Row data is read from mInfoList by position rather than
	 * through getItem.
	 */
	public class CandidateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// Rows are recycled. The ViewHolder stored in the view's tag saves repeating the
			// findViewById lookups on reused rows.
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_login_accounts_candidate_adapter,
						parent, false);
				holder = new ViewHolder();
				holder.img = (ImageView) view.findViewById(R.id.account_image);
				holder.text = (TextView) view.findViewById(R.id.account_name);
				holder.delIcon = (ImageView) view.findViewById(R.id.delete_icon);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			final UserInfo item = mInfoList.get(position);
			// A default picture is set as the background first, so a recycled row shows a
			// placeholder behind the image while ImageLoader fetches the avatar.
			holder.img.setBackgroundResource(R.drawable.group_user_default);
			ImageLoader.getInstance().displayImage(item.getAvatarMiddle(),
					holder.img,EClassApplication.getApplication().getOptionsForRoundRectAvatar());
			holder.text.setText(item.getAccount());
			// A fresh listener on each bind ties the delete icon to the item currently shown in
			// this row, not the one it showed before recycling.
			holder.delIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteConfirmDialog(item);
				}
			});
			
			return view;
		}

		public class ViewHolder {
			ImageView img;
			TextView text;
			ImageView delIcon;
		}
	}

	/**
	 * onAccountChosen fires after a row tap. onAccountDelete fires only after a confirmed removal,
	 * when the item is already gone from the list.
	 */
	public interface OnAccountChooseListener {

		public void onAccountChosen(UserInfo info);

		public void onAccountDelete(UserInfo info);
	}
}
