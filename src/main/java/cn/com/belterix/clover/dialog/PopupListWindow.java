package cn.com.belterix.clover.dialog;

import android.widget.PopupWindow;

/**
 * 列表弹出菜单
 */
public class PopupListWindow extends PopupWindow {
}
