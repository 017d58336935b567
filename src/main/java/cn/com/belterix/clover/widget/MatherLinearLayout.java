package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 
 * 触摸落在子视图上时回调监听器
 * <br/>
 */
public class MatherLinearLayout extends LinearLayout {

	public MatherLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MatherLinearLayout(Context context) {
		super(context);
	}
	
	private onMatcherClickListener listener;
	private Rect tempRect = new Rect();
	private boolean childGesture;
	
	public void setOnMatcherClickListener(onMatcherClickListener listener){
		this.listener = listener;
	}
	
	public static interface onMatcherClickListener{
		public void onClick(View child);
	}

	/**
	 * Every touch event (down, move, up) inside a child's hit rect calls the listener with that
	 * child, then dispatches normally. Only the first matching child counts. A touch outside all
	 * children goes to this layout's own onTouchEvent, unless the gesture began on a child; then it
	 * is dispatched normally so that child still gets its move, up or cancel. getX and getHitRect
	 * are both in this layout's coordinates.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		int x = (int) event.getX();  
        int y = (int) event.getY(); 
        
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        	childGesture = false;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
        	View vChild = getChildAt(i);
            vChild.getHitRect(tempRect);
            if (tempRect.contains(x, y)) {
            	if(listener != null){
            		listener.onClick(vChild);
            	}
            	if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            		childGesture = true;
            	}
                return super.dispatchTouchEvent(event);
            }
        }
        if (childGesture) {
        	return super.dispatchTouchEvent(event);
        }
        return this.onTouchEvent(event);
	}
	
	
}
