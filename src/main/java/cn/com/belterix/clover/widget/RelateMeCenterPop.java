/*
 * A popup that lists strings in a ListView, drawing the entry at selectePosition in green and the
 * others in black. getView inflates the layout and captures listView, so setInitAdapter and
 * setListViewItemListener need it to have run first. Tapping the popup's root view dismisses it.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.PopupWindowHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关核心按钮弹出框
 * 
 */
public class RelateMeCenterPop extends PopupWindowHelper {
	private List<String> listString = new ArrayList<String>();
	private ListView listView;
	/**
	 * The highlighted row index; setPosition clamps negative values to 0. It is read only when
	 * rows are bound, so a change shows the next time rows are drawn.
	 */
	private int selectePosition = 0;

	public RelateMeCenterPop(Context context, View parent) {
		super(context, parent);
	}
	private int local =0;
	public RelateMeCenterPop(Context context, View parent,int local) {
		super(context, parent);
		this.local = local;
	}
	@Override
	public View getView() {
		View popupView = View.inflate(mContext, R.layout.relate_me_center_popuwindow,
				null);
		listView = (ListView) popupView.findViewById(R.id.item_center_pup_list);
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return popupView;
	}

	@Override
	public void show() {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// The popup is shown at offset 0,0 in the window of parent.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0,0);
	}
	private int[] picIds = {R.drawable.icon_at_me_orange,R.drawable.icon_comment_blue,R.drawable.icon_praise_purple ,R.drawable.icon_praise_purple};
	/**
	 * 创建适配器
	 * 
	 * @param data
	 */
	public void setInitAdapter(List<String> data) {
		if (data != null) {
			// Entries are appended, so repeated calls accumulate; null data only resets the
			// adapter over the existing entries.
			listString.addAll(data);
		}
		MyAdater adapter = new MyAdater();
		listView.setAdapter(adapter);
	}

	/**
	 * listview点击监听器
	 * 
	 * @param listener
	 */
	public void setListViewItemListener(AdapterView.OnItemClickListener listener) {
		if (listener != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	/**
	 * 添加选中item文字样式
	 * 
	 * @param position
	 */
	public void setPosition(int position) {
		if (position < 0)
			position = 0;
		selectePosition = position;
	}

	class MyAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return listString.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder;
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(mContext).inflate(R.layout.center_dialog_item,null);
				holder.tv = (TextView) view.findViewById(R.id.widget_center_dialog_item_tv);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			// Both branches set a color, so a recycled row never keeps the previous row's
			// highlight.
			if (selectePosition == position) {
				holder.tv.setTextColor(mContext.getResources().getColor(R.color.green));
			} else {
				holder.tv.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			
			holder.tv.setText(listString.get(position));
			return view;
		}

		class Holder {
			ImageView img;
			TextView tv;
		}
	}

    public PopupWindow getPopupWindow() {
        return this.popupWindow;
    }
}
