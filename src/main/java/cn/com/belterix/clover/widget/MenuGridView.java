/*
 * GridView that hands touches outside every item to a listener. Touches on an item dispatch
 * normally; the others go to OnSpaceClickListener, whose return value says whether the touch was
 * consumed.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MenuGridView extends GridView{

	public MenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private OnSpaceClickListener listener;
	
	public void setOnSpaceClickListener(OnSpaceClickListener listener){
		this.listener = listener;
	}
	
	public static interface OnSpaceClickListener{
		public boolean onSpaceClick();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();  
        int y = (int) ev.getY(); 
        int pos = pointToPosition(x, y);
        if(pos != -1){
        	return super.dispatchTouchEvent(ev);
        }if(listener != null){
        	return listener.onSpaceClick();
        }else {
        	return false;
        }
	}
}
