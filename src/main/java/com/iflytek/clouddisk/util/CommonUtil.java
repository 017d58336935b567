/*
 * Small static helpers: a tablet check based on the screen size class, readable byte sizes, and
 * multi-colored text built from HTML font tags.
 */
package com.iflytek.clouddisk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class CommonUtil {
	/**
	 * 判断一个安卓设备是否为pad
	 * @param context
	 * @return
	 */
	public static boolean isPad(Context context) {
		// Size classes 3 and 4 are the large and extra-large screen sizes, so both count as a pad.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
	}
	
	/**
	 * 将字节数转换成字符串，如  1023->1023B
	 * @param sizebyte
	 * @return
	 */
	public static String bytesToString(long sizebyte){
		String unit = "";
		double size = 0;
		// The pattern gives one decimal digit; e.g. 1536 bytes is 1.5 and prints as 1.5KB, and
		// 1572864 bytes prints as 1.5MB. Values below 1024, negatives included, are returned as
		// whole bytes.
		DecimalFormat decimalFormat = new DecimalFormat(".0");
		if (sizebyte < 1024) {
			unit = "B";
			return sizebyte + unit;
		} else if (sizebyte >= (1024) && sizebyte < (1024 * 1024)) {
			size = sizebyte / 1024.0;
			unit = "KB";
			return decimalFormat.format(size) + unit;
		} else if (sizebyte >= (1024 * 1024) && sizebyte < (1024 * 1024 * 1024)) {
			size = sizebyte / 1024 / 1024.0;
			unit = "MB";
			return decimalFormat.format(size) + unit;
		} else{
			size = sizebyte / 1024 / 1024 / 1024.0;
			unit = "GB";
			return decimalFormat.format(size) + unit;
		}
	}

	/***
	 * textView内容多处字体不同颜色(list中 List<String>为样式字符串数组， eg："value1","value2"; List<String>为相对于对应样式色值数组
	 * eg："#ffffff","#d9d9d9" )
	 * 
	 * @param ev
	 * @param items
	 *            List<String> 样式字符串数组 ，List<String>为相对于对应样式色值色组
	 */
	public static void renderTvColor(TextView ev, List<List<String>> items) {
		String content = "";
		List<String> buyNum = items.get(0);
		List<String> colorNum = items.get(1);
		for (int i = 0; i < buyNum.size(); i++) {
			String num = buyNum.get(i);
			// The first list gives the text pieces and the second the color at the same index,
			// written after a '#' that the code adds itself; the color list must be at least as
			// long as the text list.
			content += "<font color = '#" + colorNum.get(i) + "'>" + num+ "</font>";
		}
		ev.setText(Html.fromHtml(content));
	}
}
