package cn.com.belterix.clover.widget;

import android.widget.PopupWindow;

/**
 * 照片操作弹窗
 */
public class PhotoOperPopup extends PopupWindow {
}
