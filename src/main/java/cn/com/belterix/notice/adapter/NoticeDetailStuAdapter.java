/*
 * Lists the recipients of a notice. Each row shows a photo, a name, an optional date, an SMS
 * delivery icon for mobile sends and a checkbox. noticeChecked switches checkbox mode on or off.
 * In checkbox mode, rows with flag 0 and groupType 0 show a box backed by the public
 * position-keyed map. Tapping a photo opens the signature screen for that user through UIhelper.
 * The rows themselves are disabled, so only the photo and the checkbox respond to taps.
 */
package cn.com.belterix.notice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.notice.bean.TweetNoticeDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeDetailStuAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TweetNoticeDTO> datas;
	private LayoutInflater inflater;
	private BitmapManager bitmapManager;
	/**
	 * Compared with getSmsType to decide whether a row shows the SMS status icon.
	 */
	private static final String MOBILE = "mobile";
	private Resources res;

	private boolean checkedFlag = false;
	/**
	 * Maps a row position to its checkbox state. A position with no entry gets no checkbox even in
	 * checkbox mode. Entries are added or overwritten but never removed, and only checkbox rows
	 * ever get one.
	 */
	public HashMap<Integer, Boolean> map;

	@SuppressLint("UseSparseArrays")
	public NoticeDetailStuAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		bitmapManager = AppContext.getInstance().getBitmapManager();
		res = mContext.getResources();
		map = new HashMap<Integer, Boolean>();
	}

	public void setDatas(ArrayList<TweetNoticeDTO> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Needs datas to be set, because it reads datas.size(). It marks every eligible row as
	 * checked; a row already unchecked in the map is set back to true.
	 */
	void init() {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getFlag() == 0&&datas.get(i).getGroupType() == 0) {
				map.put(i, true);
			}
		}
	}
	
	@Override
	public int getCount() {
		return CollectionUtils.isEmpty(datas) ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.item_tweet_detail_stu_notice, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.imgState = (ImageView) convertView.findViewById(R.id.img_state);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvGrouptype=(TextView) convertView.findViewById(R.id.tv_group_type);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.cbChecked=(CheckBox) convertView.findViewById(R.id.cb_checked);
			holder.rlContentLayout=(RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Only groupType 0 shows the content layout. Types 1, 2 and 3 hide it, and the group type
		// label is hidden in every case.
		if (datas.get(position).getGroupType() == 1) {
			holder.tvGrouptype.setVisibility(View.GONE);
			holder.rlContentLayout.setVisibility(View.GONE);
		}else if (datas.get(position).getGroupType() == 2) {
			holder.tvGrouptype.setVisibility(View.GONE);
			holder.rlContentLayout.setVisibility(View.GONE);
		}else if (datas.get(position).getGroupType() == 3) {
			holder.tvGrouptype.setVisibility(View.GONE);
			holder.rlContentLayout.setVisibility(View.GONE);
		}else if (datas.get(position).getGroupType() == 0) {
			holder.tvGrouptype.setVisibility(View.GONE);
			holder.rlContentLayout.setVisibility(View.VISIBLE);
		}

		// The icon appears only when the type is "mobile" and isMoble is true. Status 0, 1 and 2
		// pick the sending, done and failed drawables.
		if (MOBILE.equals(datas.get(position).getSmsType())&& datas.get(position).isMoble()) {
			holder.imgState.setVisibility(View.VISIBLE);
			switch (datas.get(position).getSmsStatus()) {
			case 0:
				holder.imgState.setBackgroundResource(R.drawable.ic_msg_sending);
				break;
			case 1:
				holder.imgState.setBackgroundResource(R.drawable.ic_msg_send_done);
				break;
			case 2:
				holder.imgState.setBackgroundResource(R.drawable.ic_msg_send_fail);
				break;
			}
		} else {
			holder.imgState.setVisibility(View.GONE);
		}
		if (datas.get(position).getDateline() != 0) {
			// The dateline is multiplied by 1000 before formatting, so a stored 2 reaches
			// getDateToStr as 2000. A zero dateline hides the date.
			String date = DateUtils.getDateToStr(datas.get(position).getDateline() * 1000);
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(date);
		} else {
			holder.tvDate.setVisibility(View.GONE);
		}
		holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (datas.get(position).getPhotoUrl() == null) {
			holder.ivPhoto.setImageResource(R.drawable.user_default);
		}else {
			bitmapManager.displayAvatarImage(datas.get(position).getPhotoUrl(), holder.ivPhoto);
		}
		holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIhelper.toSinature(mContext,String.valueOf(datas.get(position).getUid()), null, datas.get(position).getName());
			}
		});
		holder.tvName.setText(datas.get(position).getName());
		// The listener is set before setChecked below. The change event that setChecked fires
		// therefore writes to this row's position, not the position the recycled view held before.
		holder.cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					map.put(position, true);
				}else {
					map.put(position, false);
				}
			}
		});
		// A box is shown only when checkbox mode is on, the row has flag 0 and groupType 0, and
		// the map has an entry for the position.
		if (checkedFlag) {
			if (datas.get(position).getFlag() == 0&&datas.get(position).getGroupType() == 0) {
				if (map.get(position) != null) {
					holder.cbChecked.setVisibility(View.VISIBLE);
					holder.cbChecked.setChecked(map.get(position) ? true : false);
				} else {
					holder.cbChecked.setVisibility(View.GONE);
				}
			}else {
				holder.cbChecked.setVisibility(View.GONE);
			}
		}else {
			holder.cbChecked.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Turning the mode on or off both rerun init, so each eligible row is marked checked again
	 * before the list redraws.
	 */
	public void noticeChecked(boolean checkedFlag){
		this.checkedFlag=checkedFlag;
		init();
		notifyDataSetChanged();
	}
	
	static class HolderView {
		private TextView tvName;
		private ImageView imgState;
		private TextView tvDate;
		private TextView tvGrouptype;
		private ImageView ivPhoto;
		private CheckBox cbChecked;
		private RelativeLayout rlContentLayout;
	}


	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
