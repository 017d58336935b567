/*
 * Binds one row per MistakeRankModel, showing the user's name, avatar, mistake count and rank.
 * Ranks 1 to 3 get badge drawables in place of text, and other ranks show the number on a
 * transparent background. A row whose rank equals the previous row's rank hides its rank and
 * divider. Rows are recycled through a tagged holder, so every visual property is set on each
 * bind.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.MistakeRankModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MistakeRankAdapter extends BaseAdapter {
	/**
	 * Held by reference and read at each position. The tie check assumes equal ranks sit next to
	 * each other.
	 */
	private ArrayList<MistakeRankModel> mistakeRankModels;
	private LayoutInflater mInflater;
	private int type;
	private Context context;
	private EClassApplication app;

	public MistakeRankAdapter(Context context,ArrayList<MistakeRankModel> mistakeRankModels, int type) {
		this.mistakeRankModels = mistakeRankModels;
		this.mInflater = LayoutInflater.from(context);
		// 确定类型
		this.type = type;
		this.context = context;
		// The application is cast to reach the shared round-rect avatar options.
		app = (EClassApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {

		return this.mistakeRankModels.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mistakeRankModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are looked up only for a fresh row. Recycled rows read the holder back from
			// the tag.
			convertView = mInflater.inflate(R.layout.mistake_rank_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.rankImg = (TextView) convertView.findViewById(R.id.rank);
			holder.avater = (ImageView) convertView.findViewById(R.id.avater);
			holder.divider = (ImageView)convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mistakeRankModels.get(position).getUserName());
		// Appending "" turns the int count into a String. Passing a bare int to setText would be
		// read as a string resource id.
		holder.content.setText(mistakeRankModels.get(position).getMistakeCount()
				+ "");
		
		// A null avatar URL shows the built-in default image, so a recycled row never keeps a
		// previous user's face.
		if(this.mistakeRankModels.get(position).getAvatar()!=null){
			ImageLoader.getInstance().displayImage(this.mistakeRankModels.get(position).getAvatar(), holder.avater,
					app.getOptionsForRoundRectAvatar());
		}else{
			holder.avater.setImageResource(R.drawable.user_default);
		}
		// Each branch sets both the background and the text, so a recycled row loses the badge or
		// number of its previous rank. For example, rank 2 shows the rank_2 drawable with no text,
		// and rank 7 shows "7" on a transparent background.
		switch (this.mistakeRankModels.get(position).getRank()) {
		case 1:
			holder.rankImg.setBackgroundResource(R.drawable.rank_1);
			holder.rankImg.setText("");
			break;
		case 2:
			holder.rankImg.setBackgroundResource(R.drawable.rank_2);
			holder.rankImg.setText("");
			break;

		case 3:
			holder.rankImg.setBackgroundResource(R.drawable.rank_3);
			holder.rankImg.setText("");
			break;
		default:
			// "#00000000" has an alpha of zero, which clears any badge left from a top-three row.
			holder.rankImg.setBackgroundColor(Color.parseColor("#00000000"));
			holder.rankImg.setText(this.mistakeRankModels.get(position)
					.getRank() + "");
		}
		// tied ranks only show the rank badge on the first entry
		if(position>0&&mistakeRankModels.get(position).getRank()==mistakeRankModels.get(position-1).getRank()){
			holder.rankImg.setVisibility(View.INVISIBLE);
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.rankImg.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's views. rankImg is a TextView because it shows either a badge background or
	 * a number.
	 */
	class ViewHolder {
		TextView rankImg;
		TextView name;
		TextView content;
		ImageView avater;
		ImageView divider;
	}
}
