/*
 * Base for popups anchored to parent: the constructor calls init, which wraps getView's content in
 * a full-width, content-height, focusable PopupWindow that closes on outside touch; subclasses
 * position it in show and close it with dismiss.
 */
package cn.com.belterix.clover.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类在 getView 中构建内容、在 show 中决定显示位置（相对 parent）。
 * 构造时调用 init 创建 popupWindow（默认宽度铺满、高度随内容、可获焦点、点击外部关闭），
 * 子类可覆盖 init 自行创建。
 */
public abstract class PopupWindowHelper {

	protected Context mContext;
	/** 弹窗依附的控件 */
	protected View parent;
	protected PopupWindow popupWindow;

	public PopupWindowHelper(Context context, View parent) {
		this.mContext = context;
		this.parent = parent;
		// init runs inside this base constructor, so a subclass's getView executes before that
		// subclass's own field initializers and constructor body have run; it must not depend on
		// them.
		init();
	}

	/** 创建 popupWindow */
	public void init() {
		popupWindow = new PopupWindow(getView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 有背景时点击外部和返回键才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable());
	}

	/** 弹窗内容 */
	public abstract View getView();

	/** 显示 */
	public abstract void show();

	public void dismiss() {
		// Does nothing when popupWindow is null or not currently showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
