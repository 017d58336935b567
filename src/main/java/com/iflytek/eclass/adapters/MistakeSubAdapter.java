/*
 * Fills a three-column grid, one cell per MistakeSubjNumModel. Each cell shows the subject name
 * with a fixed suffix appended, and that subject's mistake count. Cells reuse a holder kept in the
 * view tag, and divider visibility is set from the position's column on every bind.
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

import com.iflytek.eclass.models.MistakeSubjNumModel;
import com.iflytek.eclass.mvc.EClassApplication;

import java.util.ArrayList;

public class MistakeSubAdapter extends BaseAdapter{

	/**
	 * The empty initial list is always replaced by the constructor argument, which is held by
	 * reference.
	 */
	private ArrayList<MistakeSubjNumModel> mistakeSubjNumModels=new ArrayList<MistakeSubjNumModel>();
	private LayoutInflater inflater;
	private EClassApplication app;
	
	private Context context;
	
	public MistakeSubAdapter(Context context,
			ArrayList<MistakeSubjNumModel> mistakeSubjNumModels) {
		this.context=context;
		this.mistakeSubjNumModels=mistakeSubjNumModels;
		this.inflater = LayoutInflater.from(context);
		this.app=(EClassApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mistakeSubjNumModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mistakeSubjNumModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		MyViewHolder holder=null;
		if(convertView==null){
			holder=new MyViewHolder();
			convertView=inflater.inflate(R.layout.mistake_subjnum_item, null);
			holder.subject=(TextView) convertView.findViewById(R.id.subj);
			holder.num=(TextView) convertView.findViewById(R.id.mistake_num);
			holder.ldivider=(ImageView)convertView.findViewById(R.id.left_divider);
			holder.rdivider=(ImageView) convertView.findViewById(R.id.right_divider);
			convertView.setTag(holder);
		}else{
			holder=(MyViewHolder) convertView.getTag();
		}
		// A fixed suffix string is appended to the subject name for the label.
		holder.subject.setText(mistakeSubjNumModels.get(position).getSubjectName()+"题数");
		// Prefixing "" makes the count a String, so setText does not read it as a resource id.
		holder.num.setText(""+mistakeSubjNumModels.get(position).getMistakeCount());
		// the last cell of each row of three has no dividers
		if((position+1)%3==0){
			holder.ldivider.setVisibility(View.GONE);
			holder.rdivider.setVisibility(View.GONE);
		}else{
			holder.ldivider.setVisibility(View.VISIBLE);
			holder.rdivider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private class MyViewHolder{
		public TextView subject;
		public TextView num;
		public ImageView ldivider;
		public ImageView rdivider;
	}
}
