/*
 * A popup built on PopupWindowHelper that lists ten fixed tweet filter labels: seven by type, then
 * three by author. getView inflates the content, makes a background tap dismiss the popup and
 * attaches the adapter. setListAdapter and getPositionStr therefore work only after getView has
 * run. Callers map a clicked position back to its label with getPositionStr.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.PopupWindowHelper;

import java.util.ArrayList;
import java.util.List;

public class TweetPopuWindow extends PopupWindowHelper {
	
	MyAdapter adapter;
	ListView listView;
	public TweetPopuWindow(Context c, View parent) {
		super(c, parent);
	}
	public TweetPopuWindow(Context c, View parent, int width) {
		super(c, parent);
		
	}

	@Override
	public View getView() {
		View popu = View.inflate(mContext, R.layout.tweet_popuwindow, null);
		listView = (ListView) popu.findViewById(R.id.listview);
		popu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		return popu;
	}
	
	
	@Override
	public void show() {
		popupWindow.showAtLocation(parent, Gravity.FILL_VERTICAL, 0, 0);
	}

	/**
	 * Sets the item click listener; a null argument leaves the current one in place.
	 */
	public void setListAdapter(AdapterView.OnItemClickListener listener){
		if(listener != null)
		listView.setOnItemClickListener(listener);
	}
	
	public String getPositionStr(int position){
		return (String) adapter.getItem(position);
	}
	
	class MyAdapter extends BaseAdapter{

		/**
		 * Positions 0 to 6 hold the type labels, starting with all, and 7 to 9 hold the author
		 * labels; getPositionStr reads them by these positions.
		 */
		List<String> list = new ArrayList<String>();
		String apps = "";
		public MyAdapter() {
			apps = AppContext.getInstance().getApps();
			list.add(mContext.getString(R.string.view_tweet_type_all));
			list.add(mContext.getString(R.string.view_tweet_type_eassy));
			list.add(mContext.getString(R.string.view_tweet_type_share));
			list.add(mContext.getString(R.string.view_tweet_type_vote));
			list.add(mContext.getString(R.string.view_tweet_type_decoration));
			list.add(mContext.getString(R.string.view_tweet_type_activity));
			list.add(mContext.getString(R.string.view_tweet_type_album));
			
			list.add(mContext.getString(R.string.view_tweet_author_by_me));
			list.add(mContext.getString(R.string.view_tweet_author_by_student));
			list.add(mContext.getString(R.string.view_tweet_author_by_teacher));
			
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				// The layout is chosen when a row is inflated: item_center when the apps string
				// from AppContext contains homeSquare, item_left otherwise. Recycled rows reuse
				// the TextView cached in their holder.
				if(apps.contains("homeSquare")){
					convertView = View.inflate(mContext, R.layout.tweet_popuwindow_item_center, null);
				}else{
					convertView = View.inflate(mContext, R.layout.tweet_popuwindow_item_left, null);
				}
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(list.get(position));
			return convertView;
		}
		
		class ViewHolder{
			TextView tv;
		}
		
	}

}
