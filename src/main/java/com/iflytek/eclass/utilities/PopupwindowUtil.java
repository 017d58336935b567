/*
 * Builds guide popups from R.layout.guide_window_layout, with a given background and string
 * resource, and places them beside an anchor view in one of six directions. showPopupwindow
 * creates the window through createPopupwindow and positions it. showPopup positions an existing
 * window with slightly different offsets. Each method measures the content with UNSPECIFIED specs,
 * so its natural size is known before showAtLocation runs.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 
 * description:动态生成popupwindows
 */
public class PopupwindowUtil {
	/**
	 * Direction codes for showPopupwindow and showPopup; any other value shows nothing.
	 */
	public static final int UP=1;
	public static final int DOWN=2;
	public static final int UP_LEFT=3;
	public static final int UP_RIGHT=4;
	public static final int DOWN_LEFT=5;
	public static final int DOWN_RIGHT=6;
	
	/**
	 * 
	 * description: 创建指定的PopupWindow
	 * @param context
	 * @param windowBackgroundID
	 * @param popupText
	 * @return
	 */
	public static PopupWindow createPopupwindow(Context context,
			int windowBackgroundID, int popupText) {
		// 获取自定义布局文件guide_window_layout.xml的视图
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.guide_window_layout, null);
		// Measuring here does not affect the later calls, which measure the content again.
		popupWindow_view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		LinearLayout layout = ((LinearLayout) popupWindow_view
				.findViewById(R.id.guide_win));
		TextView popupTextView = ((TextView) popupWindow_view
				.findViewById(R.id.guide_txt));

		// 设置不同背景
		layout.setBackgroundResource(windowBackgroundID);
		// 设置不同文字
		popupTextView.setText(context.getString(popupText));

		// 创建PopupWindow实例,宽高均为自适应内容
		PopupWindow popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// Focusable (constructor flag), touchable, and ignoring outside touches, with a non-null
		// background drawable.
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		return popupWindow;
	}
	
	/**
	 * Coordinates are window-relative from getLocationInWindow. For UP, an anchor at x=100, width
	 * 40, and a popup 120 wide give x = 100-60+20 = 60, centring the popup over the anchor's
	 * centre at 120. Its bottom sits guide_padding above the anchor's top.
	 */
	public static PopupWindow showPopupwindow(Context context,int windowBackgroundID,int popupText,int direction,View anchor){
		PopupWindow popupWindow =createPopupwindow(context,windowBackgroundID,popupText);
		View popupWindow_view = popupWindow.getContentView();
		popupWindow_view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int[]location =new int[2];
		anchor.getLocationInWindow(location);
		int popupHeight = popupWindow_view.getMeasuredHeight();
		int popupWidth = popupWindow_view.getMeasuredWidth();
		if(direction==UP)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-popupWidth/2+anchor.getWidth()/2, location[1]-popupHeight-(int)context.getResources().getDimension(R.dimen.guide_padding) );
		if(direction==DOWN)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-popupWidth/2+anchor.getWidth()/2, location[1]+anchor.getHeight() );
		if(direction==UP_LEFT)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-popupWidth+anchor.getWidth()/2, location[1]-popupHeight);
		if(direction==UP_RIGHT)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]+anchor.getWidth()/2, location[1]-popupHeight);
		// The DOWN_LEFT and DOWN_RIGHT cases shift the popup by guide_padding toward the anchor's
		// centre.
		if(direction==DOWN_LEFT)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-popupWidth+anchor.getWidth()/2+(int)context.getResources().getDimension(R.dimen.guide_padding), location[1]+anchor.getHeight());
		if(direction==DOWN_RIGHT)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]+anchor.getWidth()/2-(int)context.getResources().getDimension(R.dimen.guide_padding), location[1]+anchor.getHeight());
		return popupWindow;
	}
	
	/**
	 * Returns early on null. Unlike showPopupwindow, UP offsets by the anchor's height rather than
	 * the popup's, and the DOWN_LEFT and DOWN_RIGHT cases add no guide_padding.
	 */
	public static void showPopup(PopupWindow popupWindow,int direction,View anchor){
		if(null==popupWindow)
			return;
		View popupWindow_view = popupWindow.getContentView();
		popupWindow_view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int[]location =new int[2];
		anchor.getLocationInWindow(location);
		int popupHeight = popupWindow_view.getMeasuredHeight();
		int popupWidth = popupWindow_view.getMeasuredWidth();
		if(direction==UP)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-popupWidth/2+anchor.getWidth()/2, location[1]-anchor.getHeight());
		if(direction==DOWN)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-popupWidth/2+anchor.getWidth()/2, location[1]+anchor.getHeight() );
		if(direction==UP_LEFT)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-popupWidth+anchor.getWidth()/2, location[1]-popupHeight);
		if(direction==UP_RIGHT)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]+anchor.getWidth()/2, location[1]-popupHeight);
		if(direction==DOWN_LEFT)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-popupWidth+anchor.getWidth()/2, location[1]+anchor.getHeight());
		if(direction==DOWN_RIGHT)
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]+anchor.getWidth()/2, location[1]+anchor.getHeight());
	}

}
