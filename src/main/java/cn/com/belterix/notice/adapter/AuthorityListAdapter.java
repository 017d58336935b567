/*
 * Shows a list of users, one row each, with an avatar, a name, an optional group name and a
 * setting/delete button. setList swaps in the data and refreshes the list. getView binds each row
 * by reusing views through a ViewHolder. The button is hidden on the host user's own row. A tap on
 * the button reports the user's id, the row position and the current authority flag to the
 * ItemClickListener registered through setItemClickListener.
 */
package cn.com.belterix.notice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.User;

import com.iflytek.eclass.utilities.StringUtils;
import com.utils.BitmapManager;

import java.util.List;

public class AuthorityListAdapter extends BaseAdapter {

	/**
	 * Stays null until setList is called. getCount then returns 0, so the list never asks getView
	 * for a row.
	 */
	private List<User> mList;
	private Activity mContext;
	private ItemClickListener listener;
	private BitmapManager bitmapManager;

	public AuthorityListAdapter(Activity mContext) {
		this.mContext = mContext;
		// The shared BitmapManager from AppContext loads each avatar URL into its ImageView.
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}

	public void setList(List<User> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
	 * calls.
	 */
	class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvSetting;
		TextView tvFrom;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_authority_list, null);
			viewHolder.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tvSetting = (TextView)convertView.findViewById(R.id.tv_setting);
			viewHolder.tvFrom = (TextView)convertView.findViewById(R.id.tv_from);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final User bean = mList.get(position);
		
		// A nonzero numeric userId wins over the string uid, e.g. userId 42 loads
		// buildChatAvatarUrl("42"). With no usable id the default picture is set, which also
		// clears any avatar left on a recycled row.
		if(bean.getUserId() != 0){
			bitmapManager.displayAvatarImage(Constants.buildChatAvatarUrl(String.valueOf(bean.getUserId())), viewHolder.ivAvatar);
		}else if(!StringUtils.isEmpty(bean.getUid())){
			bitmapManager.displayAvatarImage(Constants.buildChatAvatarUrl(bean.getUid()), viewHolder.ivAvatar);
		} else {
			viewHolder.ivAvatar.setImageResource(R.drawable.user_default);
		}
        
		if (StringUtils.isEmpty(bean.getGname())) {
			viewHolder.tvFrom.setVisibility(View.GONE);
			// Clears the text as well as hiding it, so a recycled row keeps no group name from an
			// earlier user.
			viewHolder.tvFrom.setText("");
		} else {
			viewHolder.tvFrom.setVisibility(View.VISIBLE);
			viewHolder.tvFrom.setText(bean.getGname());
		}
		viewHolder.tvName.setText(bean.getName());

		// The host's id is compared with the string uid, not the numeric userId, to pick out the
		// host's own row.
		if (!AppContext.getInstance().getHost().getId().equals(bean.getUid())) {
			viewHolder.tvSetting.setVisibility(View.VISIBLE);
			if (bean.isAuthority()) {
				viewHolder.tvSetting.setText(R.string.delete);
				viewHolder.tvSetting.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else {
				viewHolder.tvSetting.setText(R.string.setting);
				viewHolder.tvSetting.setBackgroundResource(R.drawable.bg_cornor_shape_green);
			}
		} else {
			// Resets the button to the delete look before hiding it, so the styling a recycled row
			// carried over does not remain.
			viewHolder.tvSetting.setText(R.string.delete);
			viewHolder.tvSetting.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			viewHolder.tvSetting.setVisibility(View.GONE);
		}

		viewHolder.tvSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					// Reports the same id the avatar used, preferring userId over uid. If neither
					// is set, the tap reports nothing.
					if(bean.getUserId() != 0){
						listener.authorityBtnClick(String.valueOf(bean.getUserId()), position, bean.isAuthority());
					}else if(!StringUtils.isEmpty(bean.getUid())){
						listener.authorityBtnClick(bean.getUid(), position, bean.isAuthority());
					}
				}
			}
		});

		return convertView;
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {
		public void authorityBtnClick(String uid, int position, boolean isAuthority);
	}
}
