/*
 * Lists custom evaluation strings, each with a selected or unselected background taken from a
 * parallel list of booleans at the same position. Only the first size minus eight strings become
 * rows, and the last of those gets the long divider instead of the short one.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDefineAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<String> evaluate_define_data;
	private List<Boolean> isSelected;
	private Context context;
	
	public EvaluateDefineAdapter(Context context,List<String> evaluate_define_data,List<Boolean> isSelected){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.evaluate_define_data = evaluate_define_data;
		this.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		// For example, 12 strings give 4 rows at positions 0 to 3; isSelected must hold at least
		// that many entries.
		return evaluate_define_data.size()-8;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyViewHolder vh = null;
		if (convertView == null){
			vh = new MyViewHolder();
			convertView = inflater.inflate(R.layout.evaluate_define_item, null);
			vh.define_content = (TextView)convertView.findViewById(R.id.define_content);
			vh.evaluate_short_divider = (ImageView)convertView.findViewById(R.id.evaluate_short_divider);
			vh.evaluate_long_divider = (ImageView)convertView.findViewById(R.id.evaluate_long_divider);
			convertView.setTag(vh);
		}else{
			vh = (MyViewHolder)convertView.getTag();
		}
		vh.define_content.setText(evaluate_define_data.get(position));
		// Size minus 9 is the last shown position, which is 3 in the 12-string example.
		if(position == evaluate_define_data.size()-9){
			vh.evaluate_long_divider.setVisibility(View.VISIBLE);
			vh.evaluate_short_divider.setVisibility(View.GONE);
		}else{
			vh.evaluate_long_divider.setVisibility(View.GONE);
			vh.evaluate_short_divider.setVisibility(View.VISIBLE);
		}
		if(isSelected.get(position)){
			vh.define_content.setBackgroundResource(R.drawable.evaluate_define_select);
		}else{
			vh.define_content.setBackgroundResource(R.drawable.evaluate_define_unselect);
		}
		
		return convertView;
	
	}
	
	/**
	 * Replaces the list given to the constructor with a new all-false list as long as
	 * evaluate_define_data. Neither this method nor setSelected refreshes the view, so rows change
	 * only on the next getView.
	 */
	public void initSelected(){
		
		isSelected = new ArrayList<Boolean>();
		for (int i = 0; i < evaluate_define_data.size(); i++) {
			isSelected.add(false);
		}
	}
	
	/**
	 * Builds a fresh list where only the given position holds isSelect, so at most one entry is
	 * ever true. A position outside the range leaves every entry false.
	 */
	public void setSelected(boolean isSelect,int position){
		
		isSelected = new ArrayList<Boolean>();
		for (int i = 0; i < evaluate_define_data.size(); i++) {
			if(i == position){
				isSelected.add(isSelect);
			}else{
				isSelected.add(false);
			}
		}
	}

	public class MyViewHolder {
		TextView define_content;
		ImageView evaluate_short_divider;
		ImageView evaluate_long_divider;
	}
}
