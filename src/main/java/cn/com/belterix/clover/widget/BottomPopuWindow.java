/*
 * A bottom sheet that lists HTML-formatted strings in a FixHListView above a cancel button. It
 * dims the host Activity to 0.6 alpha while open and restores it on any dismissal. Callers add
 * rows with setInitAdapter, react to row taps through setListViewItemListener and to cancel
 * through ClickListener. Subclasses can override getTextColor and isEnabled to color or disable
 * single rows.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.ArrayList;
import java.util.List;

public class BottomPopuWindow extends PopupWindow {

    private ClickListener listener;
    private List<String> listString = new ArrayList<String>();
    private FixHListView listView;
	protected Activity context;
	View parent;

	public BottomPopuWindow(Activity context, View parent) {
		this.context = context;
		this.parent = parent;
		setContentView(getView());
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Taps outside the sheet do not close it; the cancel button does.
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());
		setAnimationStyle(R.style.PpopupGroupSettingStyle);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}
	/**
	 * Builds no content and leaves context and parent null, so show() cannot be used on an
	 * instance made this way.
	 */
	public BottomPopuWindow(Context context) {
		super(context);
	}
	/**
	 * A value of 0 means the adapter leaves the item layout's own text color untouched.
	 */
	int textColor;
	public void setTextColor(int textColor){
		this.textColor = textColor;
	}
    public void setWindowAlpha(float alphaValue) {
        WindowManager.LayoutParams params = (context).getWindow()
                .getAttributes();
        params.alpha = alphaValue;
        context.getWindow().setAttributes(params);
    }
	public View getView() {
		View view = View.inflate(context, R.layout.bottom_popuwindow, null);
		listView = (FixHListView) view
				.findViewById(R.id.item_bottom_pup_list);
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cancel callback runs first, and then dismiss() triggers the dismiss listener
				// that restores the window alpha.
				if(BottomPopuWindow.this.listener != null){
					BottomPopuWindow.this.listener.onCancelClick(v);
				}
				dismiss();
			}
		};
		// The list height is bounded by R.dimen.bottom_window_max_height through setFixHeight.
		listView.setFixHeight(context.getResources().getDimensionPixelSize(R.dimen.bottom_window_max_height));
		view.findViewById(R.id.pop_cancel).setOnClickListener(listener);
		return view;
	}
	
	public void show(){
		setWindowAlpha(0.6f);
		this.showAtLocation(parent,
				Gravity.BOTTOM, 0, 0);
	}
	
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        public void onCancelClick(View v);
    }
	
	/**
	 * Rows accumulate: each call appends to listString and installs a new adapter, so a second
	 * call with the same list shows every entry twice. A null list only reinstalls the adapter
	 * over the current entries.
	 */
	public void setInitAdapter(List<String> list){
	    if(list != null){
	        listString.addAll(list);
	    }
		listView.setAdapter(new MyAdater());
	}
	
	public void setListViewItemListener(AdapterView.OnItemClickListener l){
		// A null listener is ignored and keeps any listener set earlier.
		if(l != null){
			listView.setOnItemClickListener(l);
		}
	}
	class MyAdater extends BaseAdapter{

		@Override
		public int getCount() {
			return listString.size();
		}

		@Override
		public Object getItem(int position) {
			return listString.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public boolean isEnabled(int position) {
			return BottomPopuWindow.this.isEnabled(position);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder;
			if(view == null){
				holder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.pop_window_list_item, null);
				holder.tv = (TextView)view.findViewById(R.id.text1);
				view.setTag(holder);
			}else{
				holder = (Holder)view.getTag();
			}
			// Html.fromHtml lets entries carry markup. A recycled row keeps its earlier color when
			// getTextColor returns 0 for the new position.
			holder.tv.setText(Html.fromHtml(listString.get(position)));
			int color = getTextColor(position);
			if(color != 0){
				holder.tv.setTextColor(color);
			}
			return view;
		}
		class Holder{
			TextView tv;
		}
		
		
	}
	
	
	protected int getTextColor(int position){
		return textColor;
	}
	
	protected boolean isEnabled(int position){
		return true;
	}
}
