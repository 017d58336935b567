/*
 * Shows attachment choices as grid cells, each an icon with a caption, loaded once from
 * AttachModel for the ViewType given to the constructor. A tap on an icon passes that item's id to
 * the listener set through setOnAttachClickListener.
 */
package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.model.AttachModel;
import cn.com.belterix.clover.widget.ViewType;

public class AttachmentAdapter extends ArrayListAdapter<AttachModel.AttachMentBean> {
	
	/**
	 * Read only when a click happens, so it may be set before or after cells are built; while it
	 * is null, clicks are ignored.
	 */
	private onAttachClickListener attachClickListener;
	public void setOnAttachClickListener(onAttachClickListener attachClickListener) {
		this.attachClickListener = attachClickListener;
	}

	/**
	 * 返回选定的TYPE对应的List
	 * @param context
	 * @param type
	 */
	public AttachmentAdapter(Activity context, ViewType type) {
		super(context);
		
		mList = new AttachModel().load(type);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_attach_grid, null);
		}
		final AttachModel.AttachMentBean bean = mList.get(position);
		
		ImageView icon = (ImageView)convertView.findViewById(R.id.attach_icon);
		icon.setImageResource(bean.getResId());
		// A new listener is set on every bind, so a recycled cell reports the id of the row it now
		// shows, not the row it was built for.
		convertView.findViewById(R.id.attach_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(attachClickListener!=null)
					attachClickListener.onAttachClick(bean.getId());
			}
		});
		TextView text = (TextView)convertView.findViewById(R.id.attach_text);
		text.setText(bean.getName());

		return convertView;
	}
	
	public interface onAttachClickListener{
		public void onAttachClick(int id);
	}
}
