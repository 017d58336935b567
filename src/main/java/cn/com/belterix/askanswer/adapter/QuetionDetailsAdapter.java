/*
 * Shows a list of QuestionBean rows using the question_detail_item layout, and reuses row views
 * through a ViewHolder kept as each view's tag. For every row, getView finds the row's views once
 * and then sets the praise label and icon. It makes the label visible, colours it with
 * banner_color, and shows the pressed praise icon.
 */
package cn.com.belterix.askanswer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.clover.R;

import java.util.ArrayList;

public class QuetionDetailsAdapter extends BaseAdapter{

	/**
	 * The caller owns this list and the adapter holds the same reference; getCount reads its size
	 * on each call, so a null list throws a NullPointerException.
	 */
	private ArrayList<QuestionBean> list;
	private Context mContext;
	private LayoutInflater inflater;
	private boolean is_Priseed = false;

	public QuetionDetailsAdapter(ArrayList<QuestionBean>list,Context mContext){
		this.list=list;
		this.mContext=mContext;
		inflater=LayoutInflater.from(mContext);
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null for every position, and getItemId returns 0, so callers must index the list
	 * themselves to get a bean.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// A null convertView means a new row: it is inflated and its children are looked up once
		// into a holder. A recycled row reuses the holder from its tag and skips those lookups.
		if(convertView==null){
			
			holder=new ViewHolder();
			// The parent is passed as null here, so the row is not attached to the ListView's
			// layout parameters while it is inflated.
			convertView=inflater.inflate(R.layout.question_detail_item,null);
			holder.question_answer = (TextView)convertView.findViewById(R.id.question_answer);
			holder.answer_content = (TextView)convertView.findViewById(R.id.answer_content);
			holder.answer_date = (TextView)convertView.findViewById(R.id.answer_date);
			holder.talk_praise_img = (ImageView)convertView .findViewById(R.id.talk_praise_img);
			holder.talk_praise_tv = (TextView) convertView.findViewById(R.id.talk_praise_tv);
			holder.talk_praise_layout =(LinearLayout) convertView.findViewById(R.id.talk_praise_layout);
			holder.praise_people_tv = (TextView) convertView
					.findViewById(R.id.praise_people_tv);
			holder.zan_list_layout = (LinearLayout) convertView .findViewById(R.id.up_list_layout);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		QuestionBean bean = list.get(position) ;
		
		holder.talk_praise_tv .setVisibility(View.VISIBLE);
		holder.talk_praise_tv.setTextColor(mContext.getResources().getColor(R.color.banner_color));
		Drawable drawablePraisepost = mContext.getResources().getDrawable(R.drawable.group_ico_zan_pre);
		// Bounds are set to the drawable's minimum size before it is handed to the ImageView.
		drawablePraisepost.setBounds(0, 0, drawablePraisepost.getMinimumWidth(), drawablePraisepost.getMinimumHeight());
		holder.talk_praise_img.setImageDrawable(drawablePraisepost);
		return convertView;
	}
	/**
	 * Holds the child views of one inflated row, so a recycled row needs no new findViewById
	 * calls.
	 */
	static class ViewHolder{
		TextView question_answer,answer_content,answer_date;
		TextView talk_praise_tv;
		ImageView talk_praise_img;
		TextView praise_people_tv;
		public LinearLayout zan_list_layout;
		LinearLayout talk_praise_layout;

		
	}
	
	

}
