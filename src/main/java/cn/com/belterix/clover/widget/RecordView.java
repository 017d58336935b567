package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 录音控件
 */
public class RecordView extends LinearLayout {

	public RecordView(Context context) {
		super(context);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
