/*
 * Adapter for announcement read statistics. keyList fixes the rows and their order, and gyMap
 * gives the names for each key, so map entries whose key is not in keyList are never shown. Each
 * row shows the unit with its head count, followed by the names.
 */
package cn.com.belterix.announ.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公告阅读统计：每个单位一行，列出该单位的人员。
 */
public class AnnouncementStatisticsAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> keyList;
	private Map<String, List<String>> gyMap;

	public AnnouncementStatisticsAdapter(Context context, List<String> keyList, Map<String, List<String>> gyMap) {
		this.mContext = context;
		// A null keyList becomes an empty list, so getCount returns 0 instead of throwing.
		this.keyList = keyList != null ? keyList : new ArrayList<String>();
		// gyMap may stay null; getView treats that the same as a key with no entry.
		this.gyMap = gyMap;
	}

	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public Object getItem(int position) {
		return keyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_announcement_statistics, null);
			holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tvNames = (TextView) convertView.findViewById(R.id.tv_names);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String key = keyList.get(position);
		List<String> names = gyMap != null ? gyMap.get(key) : null;
		// For example, key "Class 1" with three names gives "Class 1（3）", and a missing key gives
		// "（0）".
		holder.tvUnit.setText(key + "（" + (names == null ? 0 : names.size()) + "）");
		// The names are joined with "、", or the text is empty when there is no list for the key.
		holder.tvNames.setText(names == null ? "" : TextUtils.join("、", names));
		return convertView;
	}

	class ViewHolder {
		TextView tvUnit;
		TextView tvNames;
	}
}
