package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 视频录制
 */
public class MovieRecorderView extends LinearLayout {

	public MovieRecorderView(Context context) {
		super(context);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
