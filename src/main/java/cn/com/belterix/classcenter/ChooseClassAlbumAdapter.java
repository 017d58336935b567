/*
 * Lists albums under class header rows in one flat list. A row whose id is -1 is a header: it uses
 * its own layout, cannot be tapped and shows only the name. Every other row is an album showing
 * its name and photo count.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;

/**
 * 选择班级相册：班级标题行（id 为 -1）下列出该班的相册及照片数。
 */
public class ChooseClassAlbumAdapter extends ArrayListAdapter<AlbumModel> {

	private static final int TYPE_CLASS = 0;
	private static final int TYPE_ALBUM = 1;

	public ChooseClassAlbumAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list recycle header and album rows separately, so getView never
		// receives a convertView of the other layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getId() == -1 ? TYPE_CLASS : TYPE_ALBUM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows return false, so they ignore taps.
		return getItemViewType(position) == TYPE_ALBUM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumModel item = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == TYPE_CLASS) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_album_class, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_album, null);
				holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			}
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getName());
		// Only album rows fill count in their holder, so a null count view marks a header row. A
		// null count string is shown as 0 photos.
		if (holder.count != null) {
			holder.count.setText(mContext.getString(R.string.archive_growth_photo_count, item.getCount() == null ? "0" : item.getCount()));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView count;
	}
}
