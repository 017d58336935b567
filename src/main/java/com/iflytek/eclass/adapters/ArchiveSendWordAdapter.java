/*
 * Lists teacher remarks (RemarkModel) as rows showing the remark text, the author's avatar and
 * name, and the creation date. getView reuses rows through MyViewHolder and loads the middle
 * avatar URL with the application's rounded avatar options, falling back to a default image. The
 * date comes from parsing the Timestamp's string form into year, month and day, which are inserted
 * into the archive_growth_year format string.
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

import com.iflytek.eclass.models.RemarkModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Timestamp;
import java.util.ArrayList;

public class ArchiveSendWordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * This initial empty list is replaced by the constructor argument.
	 */
	private ArrayList<RemarkModel> remaks = new ArrayList<RemarkModel>();
	private EClassApplication app;

	public ArchiveSendWordAdapter(Context context, ArrayList<RemarkModel> remaks) {
		// The application object provides the rounded-rect avatar options used in getView.
		this.app  = (EClassApplication) context.getApplicationContext();
		this.remaks = remaks;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return remaks.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.archive_send_word, null);
			viewHolder.send_word_content = (TextView) convertView.findViewById(R.id.send_word_contrent);
			viewHolder.send_word_teacher_photo = (ImageView) convertView.findViewById(R.id.send_word_teacher_photo);
			viewHolder.send_word_teacher = (TextView) convertView.findViewById(R.id.send_word_teacher);
			viewHolder.send_word_time = (TextView) convertView.findViewById(R.id.send_word_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		
		viewHolder.send_word_content.setText(remaks.get(position).getRemarkName());
		
		if(remaks.get(position).getAvatar() != null)
		{
			// Only null is checked here, so an empty URL string is still passed to ImageLoader; a
			// null avatar or a null URL shows user_default_s instead.
			if (remaks.get(position).getAvatar().getMiddle()!=null) 
			{
				ImageLoader.getInstance().displayImage(remaks.get(position).getAvatar().getMiddle(), viewHolder.send_word_teacher_photo,  app.getOptionsForRoundRectAvatar());
			}
			else
			{
				viewHolder.send_word_teacher_photo.setImageResource(R.drawable.user_default_s);
			}
		}
		else
		{
			viewHolder.send_word_teacher_photo.setImageResource(R.drawable.user_default_s);
		}
		String str = remaks.get(position).getOwnerName();
		
		viewHolder.send_word_teacher.setText(str);
		// getDate returns Integers for year, month and day, so archive_growth_year needs three
		// placeholders that accept Integer arguments in that order.
		ArrayList time = getDate(remaks.get(position).getCreateTime());
		String year = String.format(context.getResources().getString(R.string.archive_growth_year), time.get(0), time.get(1), time.get(2));
		viewHolder.send_word_time.setText(year);
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private ArrayList getDate(Timestamp time) {
		ArrayList temp = new ArrayList();
		String str = time.toString();
		
		String[] data = str.split("-");
		for (int i = 0; i < 3; i++) {
			if (i == 2) {
				String[] day = data[2].toString().split(" ");
				temp.add(Integer.parseInt(day[0]));
			} else {
				temp.add(Integer.parseInt(data[i]));
			}
		}
		
		return temp;
	}

	public class MyViewHolder {
		TextView send_word_content;
		ImageView send_word_teacher_photo;
		TextView send_word_teacher;
		TextView send_word_time;
	}
}
