/*
 * Empty LinearLayout subclass that declares RecordListener with start and delete callbacks; the
 * view itself adds no children, state or behavior.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 录音控件
 */
public class RecordView extends LinearLayout {

	/**
	 * 录音开始、录音删除的回调
	 */
	public interface RecordListener {
		void onRecordStart();

		void onRecordDelete();
	}

	public RecordView(Context context) {
		super(context);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
