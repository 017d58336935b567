/*
 * Drop-down popup holding a grid of icon-and-title items below an anchor view. Build it with the
 * Activity constructor, which inflates the layout and finds the grid. Then call setInitAdapter
 * with the items and setListViewItemListener for clicks, and finally show. show dims the host
 * activity's window to 0.9 alpha, and the dismiss listener sets it back to 1.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineDiskTopPopWindow extends PopupWindow {

	/**
	 * Items behind the adapter. setInitAdapter appends to this list, so repeated calls accumulate
	 * entries.
	 */
	private List<OnlineDiskPopModel> lists = new ArrayList<OnlineDiskPopModel>();
	protected Activity context;
	View parent;
	private GridView gridView;
	/**
	 * 0 means the item layout's own text colour is kept.
	 */
	int textColor;
	public class OnlineDiskPopModel {
		private int resId;
		private String title;

		public OnlineDiskPopModel(String title, int resId) {
			this.resId = resId;
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getResId() {
			return resId;
		}

		public void setResId(int resId) {
			this.resId = resId;
		}

	}

	public OnlineDiskTopPopWindow(Activity context, View parent) {
		this.context = context;
		this.parent = parent;
		this.setContentView(getView());
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A non-null background lets the focusable popup close on touches outside it.
		this.setBackgroundDrawable(new ColorDrawable());
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}

	public OnlineDiskTopPopWindow(Context context) {
		super(context);
	}

	public void setTextColor(int color){
		this.textColor = color;
	}
	
	/**
	 * Changes the alpha of the host activity's whole window, not of the popup.
	 */
	private void setWindowAlpha(float f) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = f;
		context.getWindow().setAttributes(lp);

	}

	public View getView() {

		final View view = View.inflate(context,
				R.layout.onlinedisk_pop_window, null);

		gridView = (GridView) view
				.findViewById(R.id.item_bottom_pup_list);
		 
		 return view;
	}

	public void show() {
		setWindowAlpha(0.9f);
		// Opens under parent, shifted 5 px down.
		this.showAsDropDown(parent,0,5);
	}
	
	/**
	 * 初始化adapter
	 * @param URLList
	 */
	public void setInitAdapter(List<OnlineDiskPopModel> URLList){
		// A null list adds nothing, but a fresh adapter is still set over the current items.
		if(URLList!=null){
			this.lists.addAll(URLList);  
		}
		gridView.setAdapter(new MyAdater());
	}
	
	/**
	 * 设置gridView中的item的点击事件
	 */
	public void setListViewItemListener(AdapterView.OnItemClickListener listener){
		// A null listener leaves any earlier one in place.
		if(listener!=null){
			gridView.setOnItemClickListener(listener);
		}
	}
	
	class MyAdater extends BaseAdapter{

		@Override
		public int getCount() {
			return lists.size();
		}

		
		@Override
		public Object getItem(int i) {
			return  lists.get(i);
		}

		
		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses convertView through its Holder tag. textColor is read at bind time, so
		 * setTextColor affects every item bound after the call.
		 */
		public View getView(int pos, View convertView, ViewGroup arg2) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView =LayoutInflater.from(context).inflate(R.layout.onlinedisk_pop_window_item, null);
				holder.tv = ((TextView) convertView.findViewById(R.id.tv_item_classify));
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_classify);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv.setText(lists.get(pos).getTitle());
			if(textColor!=0){
				holder.tv.setTextColor(textColor);
			}
			holder.iv.setImageResource(lists.get(pos).getResId());

			return convertView;
		}
		
	    class Holder {
			
			TextView tv ;
			ImageView iv ;
			
		}
		
	}

}
