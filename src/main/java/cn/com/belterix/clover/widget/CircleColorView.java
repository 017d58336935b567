package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形颜色加载动画
 */
public class CircleColorView extends View {

	public CircleColorView(Context context) {
		super(context);
	}

	public CircleColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
