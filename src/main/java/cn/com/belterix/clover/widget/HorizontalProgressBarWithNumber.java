package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带数字的横向进度条
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	public HorizontalProgressBarWithNumber(Context context) {
		super(context);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
