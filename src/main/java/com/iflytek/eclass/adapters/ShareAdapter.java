/*
 * Lists ResolveInfo entries handed in by the caller, showing each entry's label and icon as loaded
 * through the PackageManager. The list is held by reference, so the caller owns its contents and
 * when it changes.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;

	private PackageManager packageManager;

	private List<ResolveInfo> appinfolist;

	public ShareAdapter(Context context, List<ResolveInfo> appinfolist) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.appinfolist = appinfolist;
		// The PackageManager is cached once, because every bind needs it for loadLabel and
		// loadIcon.
		this.packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return appinfolist.size();
	}

	@Override
	public ResolveInfo getItem(int position) {
		return appinfolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = layoutInflater.inflate(R.layout.share_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.text = (TextView) convertView.findViewById(R.id.text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// The label and icon are loaded again on every bind and are not cached, so scrolling
		// repeats these PackageManager lookups.
		holder.text.setText(appinfolist.get(position).loadLabel(packageManager).toString());
		// The icon is set as the ImageView's background rather than its image source.
		holder.img.setBackgroundDrawable(appinfolist.get(position).loadIcon(packageManager));
		return convertView;
	}



	class ViewHolder {
		ImageView img;
		TextView text;
	}

}
