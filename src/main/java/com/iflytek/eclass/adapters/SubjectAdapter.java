/*
 * Lists subject names from a caller-owned List<SubjectModel>. A tap on a row does not call back
 * into the caller. Instead it posts a BaseEvents carrying code 1577 and the tapped SubjectModel on
 * the default EventBus, so the selection reaches whatever has subscribed there.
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

import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.models.SubjectModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SubjectAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<SubjectModel> mList;

	public SubjectAdapter(Context context,List<SubjectModel> list) {
		super();
		this.mContext = context;
		// The list is kept by reference, so the caller must call notifyDataSetChanged after
		// changing it.
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.subject_list_item, null);
			holder.subjectName = (TextView) convertView.findViewById(R.id.subjectName);
			holder.subjectLayout = (LinearLayout) convertView.findViewById(R.id.subject_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.subjectName.setText(mList.get(i).getSubjectName());
		// The click listener is attached again on each bind, capturing this position, so a
		// recycled row posts the subject for the position it now shows.
		holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The subject is read from mList at click time, not at bind time, so it is
				// whatever sits at index i when the tap happens.
				EventBus.getDefault().post(new BaseEvents(1577,mList.get(i)));
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView subjectName;
		LinearLayout subjectLayout;
	}
	
}
