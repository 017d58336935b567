/*
 * Lists the names of the user's classes in a popup, one text row per entry of the application's
 * class list. Count, items and row text are all read from EClassApplication on every call rather
 * than from a list held here, so rows match whatever that list holds when the view asks.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;

public class AnalysisClassPopAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private EClassApplication app;

	public AnalysisClassPopAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		app = (EClassApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return app.getClassList().size();
	}

	@Override
	public Object getItem(int position) {
		return app.getClassList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			// Inflated rows are tagged with their holder, so a recycled view skips the
			// findViewById lookup.
			view = inflater.inflate(R.layout.contact_class_sel_item, null);
			holder.className = (TextView) view.findViewById(R.id.className);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.className.setText(app.getClassList().get(position)
				.getClassName());
		return view;
	}

	public class ViewHolder {
		TextView className;
	}
}
