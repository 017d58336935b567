/*
 * Popup window whose content is a FixHListView inflated from a layout resource, configured through
 * the thin wrappers below. Both constructors run init, and every wrapper dereferences mListView,
 * so a subclass that overrides init must still create it.
 */
package cn.com.belterix.clover.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FixHListView;

/**
 * 列表弹出菜单：内容为一个 FixHListView，宽度铺满，高度随内容（可用 setFixHeight 限高）。
 */
public class PopupListWindow extends PopupWindow {

	protected Context context;
	protected FixHListView mListView;

	public PopupListWindow(Context context) {
		super(context);
		init(context);
	}

	public PopupListWindow(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	protected void init(Context context) {
		this.context = context;
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景时点击外部和返回键才能关闭
		setBackgroundDrawable(new ColorDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The cast assumes the layout's root view is a FixHListView; any other root throws
		// ClassCastException here.
		mListView = (FixHListView) LayoutInflater.from(context).inflate(R.layout.listview, null);
		setContentView(mListView);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	/** 列表项按下时的背景 */
	public void setSelector(int resId) {
		mListView.setSelector(resId);
	}

	/** 列表最大高度（像素） */
	public void setFixHeight(int height) {
		mListView.setFixHeight(height);
	}

	/** 设置所在界面窗口的透明度，弹出时变暗，关闭后恢复 1 */
	public void setWindowAlpha(float alpha) {
		// Only an Activity has a window to dim, so other contexts make this a no-op. Nothing here
		// restores alpha on dismiss; callers pass 1f themselves.
		if (context instanceof Activity) {
			WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
			params.alpha = alpha;
			((Activity) context).getWindow().setAttributes(params);
		}
	}
}
