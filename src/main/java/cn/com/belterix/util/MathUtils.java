/*
 * Converts between dp and px using the display density of the given context, and converts degrees
 * to radians.
 */
package cn.com.belterix.util;

import android.content.Context;

/**
 * 数值换算
 */
public class MathUtils {

	/** dp 转 px（四舍五入） */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: at density 2.0, 10.3 dp gives 20.6 + 0.5
		// = 21.1, so 21. A negative value truncates toward zero instead.
		return (int) (dpValue * scale + 0.5f);
	}

	/** px 转 dp */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/** 角度转弧度 */
	public static double degree2Radians(double degree) {
		return degree * Math.PI / 180d;
	}
}
