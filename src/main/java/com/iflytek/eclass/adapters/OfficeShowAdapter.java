/*
 * Binds a list of office-document attachments to rows showing a type icon, a name and a formatted
 * size, and opens a detail screen for the tapped attachment. Rows reuse a view holder stored in
 * the row's tag.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.views.FeedAttachmentPptWordDetailView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群组内的资料的ppt，word适配器
 */
public class OfficeShowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FeedAttachmentModel> offices = new ArrayList<FeedAttachmentModel>();
	private LayoutInflater inflater;
	private EClassApplication app;
	/**
	 * Keeps the caller's list itself, so getCount() and getView() read its current contents.
	 */
	public OfficeShowAdapter(Context ctx, ArrayList<FeedAttachmentModel> off){
		this.context = ctx;
		offices = off;
		inflater = LayoutInflater.from(ctx);
		app = (EClassApplication)ctx.getApplicationContext();
	}

	@Override
	public int getCount() {
		return offices.size();
	}

	@Override
	public Object getItem(int position) {
		return offices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		MyViewHolder mh = null;

		// Child views are inflated and looked up only for new rows; recycled rows return the
		// holder saved in their tag.
		if(view == null){
			mh = new MyViewHolder();
			view = inflater.inflate(R.layout.offic_item, null);
			mh.office_pic = (ImageView)view.findViewById(R.id.office_type);
			mh.office_name = (TextView)view.findViewById(R.id.office_name);
			mh.office_size = (TextView)view.findViewById(R.id.office_size);
			mh.office_layout = (LinearLayout)view.findViewById(R.id.office_layout);
			view.setTag(mh);
		}else{
			mh = (MyViewHolder)view.getTag();
		}
		Drawable draw = null;
		// Attachment type 4 gets the PPT icon; every other type gets the Word icon.
		if(offices.get(position).getAttachType()==4){
			draw = context.getResources().getDrawable(R.drawable.office_ico_ppt_s);
		}else {
			draw = context.getResources().getDrawable(R.drawable.office_ico_word_s);
		}
		mh.office_pic.setImageDrawable(draw);
		mh.office_name.setText((offices.get(position).getAttachName()));
		// The size is formatted by GroupUtil.byteConversion with the "#.0" pattern.
		mh.office_size.setText(GroupUtil.byteConversion(offices.get(position).getAttachSize(),"#.0"));
		
		// The listener is replaced on every bind, so a recycled row opens the attachment at its
		// current position.
		mh.office_layout.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FeedAttachmentPptWordDetailView.class);
				Bundle b = new Bundle();
				// The model travels as a Serializable extra under EXTRA_FEED_ATTACHMENT_MODEL; the
				// cast throws ClassCastException if its type does not implement Serializable.
				b.putSerializable("EXTRA_FEED_ATTACHMENT_MODEL", (Serializable) offices.get(position));
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		return view;
	}
	
	private class MyViewHolder{
		public ImageView office_pic;
		public TextView office_name;
		public TextView office_size;
		public LinearLayout office_layout;
	}
}
