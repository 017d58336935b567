/*
 * Shows evaluation items as single-select rows, marking the chosen one with a different background
 * and text color. A tap clears every other item and, only when Util.isNetOn returns true, marks
 * the tapped one and copies its id, type and name into the ContactFragment's fields, which is how
 * the choice leaves this adapter. Layout params are rebuilt on each bind to give the final row
 * extra bottom margin.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.models.AppraiseItemModel;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter{
	private List<AppraiseItemModel> mContentList = new ArrayList<AppraiseItemModel>();
	private LayoutInflater inflater;
	private Context context;    
	private ContactFragment fragment;
	
	public EvaluateAdapter(Context context, List<AppraiseItemModel> mContentList, ContactFragment fragment) {
		this.mContentList = mContentList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		return mContentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder vh = null;
		if (convertView == null){
			vh = new MyViewHolder();
			convertView = inflater.inflate(R.layout.evaluate_list_item, null);
			vh.content = (TextView)convertView.findViewById(R.id.evaluate_content);
			vh.evaluate_item_lay = (LinearLayout)convertView.findViewById(R.id.evaluate_item_lay);
			// The holder is stored under the key R.id.tag_second rather than as the plain tag, and
			// read back with the same key.
			convertView.setTag(R.id.tag_second, vh);
		}else{
			vh = (MyViewHolder)convertView.getTag(R.id.tag_second);
		}
		// Only the last two positions can get a bottom margin of 26: an even count treats both as
		// the last row, an odd count only the final item. For example, with 5 items position 3
		// gets 0 and position 4 gets 26; with 4 items positions 2 and 3 both get 26; a single item
		// gets 26.
		if(position!=mContentList.size()-2&&position!=mContentList.size()-1){
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			layoutParams1.topMargin = 0;
			layoutParams1.bottomMargin = 0;
			vh.content.setLayoutParams(layoutParams1);
		}else{
			// items in the last row get extra bottom space
			if(mContentList.size() % 2 == 0){
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				layoutParams1.bottomMargin = 26;
				layoutParams1.topMargin = 0;
				vh.content.setLayoutParams(layoutParams1);				
			} else {
				if(position == mContentList.size()-1){
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					layoutParams1.bottomMargin = 26;
					layoutParams1.topMargin = 0;
					vh.content.setLayoutParams(layoutParams1);					
				} else {
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					layoutParams1.topMargin = 0;
					layoutParams1.bottomMargin = 0;
					vh.content.setLayoutParams(layoutParams1);
				}
			}
		}

		vh.content.setText(mContentList.get(position).getAppraiseName());
		// Color and background are set on every bind because a recycled row may still carry
		// another item's selected look.
		vh.content.setTextColor(context.getResources().getColor(R.color.evaluate_list_item_color_normal));
		if(mContentList.get(position).isSelected()){
			vh.content.setBackgroundResource(R.drawable.evaluate_item_chose_bg);
			vh.content.setTextColor(context.getResources().getColor(R.color.evaluate_list_item_color_select));
		}else{
			vh.content.setBackgroundResource(R.drawable.evaluate_defined_bg);
		}
		vh.evaluate_item_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without network the other items are still cleared and a no-network toast
				// appears, but the tapped item keeps whatever flag it had and the fragment fields
				// stay as they were.
				for (int i = 0; i < mContentList.size(); i++) {
					if(i != position){
						mContentList.get(i).setSelected(false);
					}else{
						if(Util.isNetOn()){
							mContentList.get(i).setSelected(true);
							fragment.evaluateAppraiseId = mContentList.get(position).getAppraiseId();
							fragment.evaluateAppraiseType = mContentList.get(position).getAppraiseType();
							fragment.evaluateAppraiseName = mContentList.get(position).getAppraiseName();
						}else{
							NetAlertEnum.NO_NET.showToast();
						}
					}
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	public class MyViewHolder {
		TextView content;
		LinearLayout evaluate_item_lay;
	}
	
}
