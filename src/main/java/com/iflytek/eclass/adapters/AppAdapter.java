/*
 * Lists AppInfoModel entries as app tiles with an icon loaded from a URL, a name and an optional
 * corner badge. The constructor also calls AppConfig.checkFileDir and creates a .nomedia file in
 * the APK download directory, which tells the Android media scanner to skip the images stored
 * there. The file is created only when it is missing, and any failure is ignored. Rows are
 * recycled through a ViewHolder tag, and the name is greyed out for entries whose download URL is
 * empty.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppConfig;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.models.AppInfoModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.utilities.MarqueeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class AppAdapter extends BaseAdapter {
	private Context context = null;

	private LayoutInflater layoutInflater = null;

	private List<AppInfoModel> appinfolist = null;

	private EClassApplication app;

	public AppAdapter(Context context, List<AppInfoModel> appinfolist) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);

		this.appinfolist = appinfolist;
		// The application object supplies the thumbnail display options used for the icons.
		app = (EClassApplication) context.getApplicationContext();
		// Runs before the file is created below; createNewFile needs the parent directory to
		// exist.
		AppConfig.getInstance(EClassApplication.getApplication()).checkFileDir();
		// 创建.nomedia文件, 屏蔽安装包的图片文件夹
		File file = new File(AppConstants.APK_DOWNLOAD_PATH + File.separator + ".nomedia");
		// Any exception is swallowed, so the adapter still works without the .nomedia file.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public int getCount() {
		return appinfolist.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public AppInfoModel getItem(int position) {
		// Unlike getItemId, this returns the model itself.
		return appinfolist.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.settings_app_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.text = (MarqueeTextView) convertView.findViewById(R.id.text);
			viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			viewHolder.superscript = (ImageView) convertView.findViewById(R.id.superscript);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon is reloaded on every bind using the application's thumbnail options.
		ImageLoader.getInstance().displayImage(appinfolist.get(position).getIconURL(), viewHolder.icon,
				app.getOptionsForThumb());
		viewHolder.text.setText(appinfolist.get(position).getAppName());
		// getDownloadURL must not be null; an empty URL gives grey #999999 text, any other value
		// gives #333333.
		if (appinfolist.get(position).getDownloadURL().length() == 0) {
			viewHolder.text.setTextColor(Color.parseColor("#999999"));
		} else {
			viewHolder.text.setTextColor(Color.parseColor("#333333"));
		}
		// 角角标记
		if (appinfolist.get(position).getSuperscript() == 1) {
			viewHolder.superscript.setImageResource(R.drawable.application_new);
			viewHolder.superscript.setVisibility(View.VISIBLE);
		} else if (appinfolist.get(position).getSuperscript() == 2) {
			viewHolder.superscript.setImageResource(R.drawable.application_hot);
			viewHolder.superscript.setVisibility(View.VISIBLE);
		} else {
			viewHolder.superscript.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		MarqueeTextView text;
		ProgressBar progress;// 进度条
		ImageView superscript;// 角标 新 热
	}
}
