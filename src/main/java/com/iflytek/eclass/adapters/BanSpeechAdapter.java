/*
 * Lists members for the mute screen. Some entries are letter headers and the rest are member rows.
 * setData swaps in a new list and refreshes the view. For member rows, the bean's single-operate
 * flag picks the mode. Single mode shows a button that calls BanSpeechActivity.ban and toggles the
 * bean's banned flag. Multi mode shows the banned status and a tick box that toggles the bean's
 * selected flag. The beans themselves carry all state between binds.
 */
package com.iflytek.eclass.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;

import com.iflytek.GeneralAdapter;
import com.iflytek.GeneralViewHolder;
import com.iflytek.eclass.views.BanSpeechActivity;
import com.iflytek.wrongquestion.model.BanSpeechBean;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class BanSpeechAdapter extends GeneralAdapter<BanSpeechBean> {
	BitmapManager bmManager;

	/**
	 * The constructor takes a BanSpeechActivity because the ban button casts the context back to
	 * it.
	 */
	public BanSpeechAdapter(BanSpeechActivity context) {
		super(context, R.layout.item_ban_speech);
		// Starts from an empty list so the adapter has data before setData is first called.
		this.data = new ArrayList<BanSpeechBean>();
		bmManager=AppContext.getInstance().getBitmapManager();

	}

	@Override
	public void setData(List<BanSpeechBean> data) {
		// Stores the given list itself, with no copy.
		this.data = data;
		notifyDataSetChanged();
	}


	@Override
	public void loadDataForViews(GeneralViewHolder holder, int position) {
		final BanSpeechBean bean = data.get(position);
		TextView letterView = (TextView) holder.getViewById(R.id.letterTv);
		RelativeLayout itemLyt=(RelativeLayout)holder.getViewById(R.id.itemBanSpeech);

		final TextView right_tv_BanSpeech = (TextView) holder.getViewById(R.id.right_tv_BanSpeech);
		final RelativeLayout multiModeLayout=(RelativeLayout)holder.getViewById(R.id.select_layout_multi_mode);
		final TextView select_text_multi_mode=(TextView)holder.getViewById(R.id.select_text_multi_mode);
		final ImageView select_box_multi_mode=(ImageView)holder.getViewById(R.id.select_box_multi_mode);

		ImageView headIcon = (ImageView) holder.getViewById(R.id.head_icon);
		TextView headText = (TextView) holder.getViewById(R.id.nameBanSpeech);
		// When Constants.isXFNormal() is true, the name uses the main_text colour.
		if(Constants.isXFNormal()){
			headText.setTextColor(context.getResources().getColor(
					R.color.main_text));
		}
		// Header entries show only the letter and hide the member layout; both visibilities are
		// set on every bind because rows are recycled.
		if (bean.justLetter()) {
			letterView.setVisibility(View.VISIBLE);
			itemLyt.setVisibility(View.GONE);
			letterView.setText(bean.getLetter());
		} else {
			letterView.setVisibility(View.GONE);
			itemLyt.setVisibility(View.VISIBLE);
			// The default avatar is set before the round-image load so a recycled row does not
			// keep the previous member's picture.
			headIcon.setImageResource(R.drawable.default_avatar);
			bmManager.displayRoundImage(bean.getConnectorBean().getUserAvatar(), headIcon, -1);
			headText.setText(bean.getName());
			if(bean.isInSingleOperateMode()){
				right_tv_BanSpeech.setVisibility(View.VISIBLE);
				multiModeLayout.setVisibility(View.GONE);
				right_tv_BanSpeech.setText(bean.isBanned()?"取消禁言":"禁言");
				right_tv_BanSpeech.setBackgroundResource(bean.isBanned()?R.drawable.btn_cancel_ban_speech:R.drawable.btn_ban_speech);
				right_tv_BanSpeech.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BanSpeechActivity)context).ban(false, bean.getUserId(), bean.isBanned()?0:1);
						// Sends 0 when the member is banned and 1 otherwise. The local flag is
						// then flipped and the button redrawn in place, so the row changes without
						// reloading data.
						bean.setBanned(!bean.isBanned());
						right_tv_BanSpeech.setText(bean.isBanned()?"取消禁言":"禁言");
						right_tv_BanSpeech.setBackgroundResource(bean.isBanned()?R.drawable.btn_cancel_ban_speech:R.drawable.btn_ban_speech);
					}
				});
			}else{
				right_tv_BanSpeech.setVisibility(View.GONE);
				multiModeLayout.setVisibility(View.VISIBLE);
				// Multi mode shows status text from isBanned, while the orange text colour and
				// yellow tick reflect isSelected.
				select_text_multi_mode.setText(bean.isBanned()?"禁言中":"未禁言");
				select_text_multi_mode.setTextColor(bean.isSelected()?Color.parseColor("#fca241"):context.getResources().getColor(R.color.chat_text_color));
				select_box_multi_mode.setImageResource(bean.isSelected()?R.drawable.circle_tick_yellow:R.drawable.circle_none_gray);
				select_box_multi_mode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Toggles the bean's selection and redraws only the box and text, so the
						// choice survives recycling through the bean.
						boolean isSelect=bean.isSelected();
						bean.setSelected(!isSelect);
						select_box_multi_mode.setImageResource(bean.isSelected()?R.drawable.circle_tick_yellow:R.drawable.circle_none_gray);
						select_text_multi_mode.setTextColor(bean.isSelected()?Color.parseColor("#fca241"):context.getResources().getColor(R.color.chat_text_color));
					}
				});
			}
		}
	}
}
