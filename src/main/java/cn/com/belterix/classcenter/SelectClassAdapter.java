/*
 * Supplies the rows of a single-choice class picker and marks one row as selected. Each row shows
 * the level before the name when a level is present. The row at position select is drawn in the
 * theme colour with its tick shown; every other row uses the main text colour with the tick
 * hidden.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.schoolreport.ClassModel;

public class SelectClassAdapter extends ArrayListAdapter<ClassModel> {

	public SelectClassAdapter(Activity context) {
		super(context);
	}
	/**
	 * Position of the highlighted row. It starts at 0, so the first class appears chosen before
	 * any click.
	 */
	int select = 0;
	/**
	 * Stores the new position and redraws the list, so the old row loses the highlight and the new
	 * one gains it.
	 */
	public void setClick(int i){
		this.select = i;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewholder = null;
		// Rows are recycled. A row is inflated and its views cached in a ViewHolder tag only when
		// no convertView is given; otherwise the cached holder is reused.
		if (convertView == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.textview,null);
			viewholder.className = (TextView) view.findViewById(R.id.text);
			viewholder.ivGog = (ImageView) view.findViewById(R.id.iv_gou);
			view.setTag(viewholder);
		} else {
			view = convertView;
			viewholder = (ViewHolder) view.getTag();
		}
		ClassModel classModel = mList.get(position);
		if(classModel.getLevel() != null){
			viewholder.className.setText(classModel.getLevel()+classModel.getName());
		}else{
			viewholder.className.setText(classModel.getName());
		}
		if (position == select) {
			viewholder.className.setTextColor(mContext.getResources().getColor(
					R.color.theme_color));
			viewholder.ivGog.setVisibility(View.VISIBLE);
		} else {
			viewholder.className.setTextColor(mContext.getResources().getColor(
					R.color.main_text));
			viewholder.ivGog.setVisibility(View.GONE);
		}
		return view;
	}

   class ViewHolder {
		public TextView className;
		public ImageView ivGog;
	}
}
