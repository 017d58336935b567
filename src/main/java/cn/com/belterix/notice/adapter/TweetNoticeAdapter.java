/*
 * Binds TweetNoticeDTO rows to list item views. Group-type rows are drawn as section headers, and
 * the rest as entries with a name, avatar, date and SMS delivery icon. Child views are cached in a
 * HolderView kept as each view's tag. noticeChecked switches an edit mode in which eligible
 * entries show checkboxes. map holds each row's checked state by position; init seeds it and
 * listeners attached in getView update it.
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
import cn.com.belterix.notice.bean.TweetNoticeDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TweetNoticeAdapter extends BaseAdapter {

	private static final String MOBILE = "mobile";
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<TweetNoticeDTO> datas;
	private BitmapManager bitmapManager;
	private Resources res;
	private boolean checkedFlag=false;
	
	/**
	 * Checked state by list position, public so callers can read the selection. Positions that
	 * init never seeded and no checkbox ever toggled have no entry.
	 */
	public HashMap<Integer, Boolean> map;
	
	/**
	 * Lint is silenced because map uses a HashMap with Integer keys rather than a sparse array.
	 */
	@SuppressLint("UseSparseArrays")
	public TweetNoticeAdapter(Context mContext,
			ArrayList<TweetNoticeDTO> datas) {
		this.mContext = mContext;
		this.datas = datas;
		inflater = LayoutInflater.from(mContext);
		bitmapManager = AppContext.getInstance().getBitmapManager();
		res = mContext.getResources();
		map = new HashMap<Integer, Boolean>();
	}
	
	/**
	 * Neither refreshes the list nor resets map, so existing keys now refer to whatever rows sit
	 * at those positions in the new list.
	 */
	public void setDatas(ArrayList<TweetNoticeDTO> datas) {
		this.datas = datas;
	}
	
	
	/**
	 * Stores true for every position whose row has flag 0 and group type 0, overriding any false a
	 * checkbox stored there. Entries for other positions are left unchanged.
	 */
	void init(){
		for(int i=0;i<datas.size();i++){
			if(datas.get(i).getFlag()==0
					&&datas.get(i).getGroupType()==0){
				map.put(i, true);
			}
		}
	}
	
	@Override
	public int getCount() {
		if (CollectionUtils.isEmpty(datas)) {
			return 0;
		}
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// The list treats no row as clickable or selectable; the checkboxes inside still handle
		// their own taps.
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		final HolderView holder;
		if (tempView == null) {
			holder = new HolderView();
			tempView = inflater.inflate(R.layout.item_tewwt_notices, null);
			holder.tvName = (TextView) tempView
					.findViewById(R.id.tv_name);
			holder.imgState = (ImageView) tempView
					.findViewById(R.id.img_state);
			holder.tvDate = (TextView) tempView
					.findViewById(R.id.tv_date);
			holder.tvGrouptype = (TextView) tempView
					.findViewById(R.id.tv_group_type);
			holder.ivPhoto = (ImageView) tempView
					.findViewById(R.id.iv_photo);
			holder.cbChecked = (CheckBox) tempView
					.findViewById(R.id.cb_checked);
			holder.rlContentLayout=(RelativeLayout) tempView.findViewById(R.id.rl_content_layout);
			tempView.setTag(holder);
		} else {
			holder = (HolderView) tempView.getTag();
		}

		// Group types 1, 2 and 3 are header rows that show only a label, while type 0 is an entry
		// with the label hidden. Each branch sets both views because a recycled view may still
		// carry the other layout.
		if (datas.get(position).getGroupType() == 1) {
			holder.tvGrouptype.setVisibility(View.VISIBLE);
			holder.tvGrouptype
					.setText(res.getString(R.string.item_chat_message_unread));
			holder.rlContentLayout.setVisibility(View.GONE);
		} else if (datas.get(position).getGroupType() == 2) {
			holder.tvGrouptype.setVisibility(View.VISIBLE);
			holder.tvGrouptype
					.setText(res.getString(R.string.item_chat_message_read));
			holder.rlContentLayout.setVisibility(View.GONE);
		} else if (datas.get(position).getGroupType() == 3) {
			holder.tvGrouptype.setVisibility(View.VISIBLE);
			holder.tvGrouptype
					.setText(res.getString(R.string.invite_sms));
			holder.rlContentLayout.setVisibility(View.GONE);
		} else if (datas.get(position).getGroupType() == 0) {
			holder.tvGrouptype.setVisibility(View.GONE);
			holder.rlContentLayout.setVisibility(View.VISIBLE);
		}

		// The icon shows only when the SMS type is exactly "mobile" and isMoble() holds. Status 0,
		// 1 and 2 select the sending, sent and failed images.
		if (MOBILE.equals(datas.get(position).getSmsType()) && datas.get(position).isMoble()) {
			holder.imgState.setVisibility(View.VISIBLE);
			switch (datas.get(position).getSmsStatus()) {
			case 0:
				holder.imgState
						.setBackgroundResource(R.drawable.ic_msg_sending);
				break;
			case 1:
				holder.imgState
						.setBackgroundResource(R.drawable.ic_msg_send_done);
				break;
			case 2:
				holder.imgState
						.setBackgroundResource(R.drawable.ic_msg_send_fail);
				break;
			}
		} else {
			holder.imgState.setVisibility(View.GONE);
		}

		if (datas.get(position).getDateline() != 0) {
			// A dateline of zero hides the date. Any other value is multiplied by 1000 before
			// formatting, so 1500 is passed as 1500000.
			String msgCreateTime = DateUtils.getDateToStr(datas.get(position)
					.getDateline() * 1000);
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(msgCreateTime);
		} else {
			holder.tvDate.setVisibility(View.GONE);
		}
		holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A null URL shows the default avatar; otherwise the shared BitmapManager loads the image
		// into the view.
		if (datas.get(position).getPhotoUrl() == null) {
			holder.ivPhoto.setImageResource(R.drawable.user_default);
		} else {
			bitmapManager.displayAvatarImage(datas.get(position)
					.getPhotoUrl(), holder.ivPhoto);
		}
	
		holder.tvName.setText(datas.get(position).getName());
		
		// The listener is replaced on every bind, before setChecked below. That way a recycled
		// checkbox writes to this row's position rather than the one it last showed. If setChecked
		// changes the state, this listener stores the same value again.
		holder.cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					map.put(position, true);
				}else{
					map.put(position, false);
				}
			}
		});
		
		//checkedFlag==true代表处于编辑模式，否则不是
		if(!checkedFlag){
			holder.cbChecked.setVisibility(View.GONE);
		}else{
			// In edit mode only entries with flag 0 and group type 0 that already have a map entry
			// show a checkbox, restored from the stored value.
			if(datas.get(position).getFlag()==0
					&&datas.get(position).getGroupType()==0){
				//判断本条message的标题信息，即部门分组信息，如果是-消息，才有可编辑cb出现
				if(map.get(position)!=null){
					holder.cbChecked.setVisibility(View.VISIBLE);
					holder.cbChecked.setChecked(map.get(position));
				}else{
					holder.cbChecked.setVisibility(View.GONE);
				}
			}else{
				holder.cbChecked.setVisibility(View.GONE);
			}
		}
		return tempView;
	}
	
	/**
	 * Runs init even when edit mode is being turned off, then asks the list to rebind its rows.
	 */
	public void noticeChecked(boolean flag){
		checkedFlag=flag;
		init();
		notifyDataSetChanged();
	}

	static class HolderView {
		private ImageView imgState;
		private TextView tvDate;
		private TextView tvGrouptype;
		private ImageView ivPhoto;
		private TextView tvName;
		private CheckBox cbChecked;
		private RelativeLayout rlContentLayout;
	}


}
