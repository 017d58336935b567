/*
 * List view that forwards touch events to the slide view of the touched row, and holds back list
 * scrolling while FeedMessageView reports a left slide. On each down event over a row it reads
 * that row's MessageModel and remembers its SlideView. From then on that view receives every event
 * until a down over another row replaces it.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.eclass.models.MessageModel;
import com.iflytek.eclass.views.FeedMessageView;
import com.iflytek.utilities.xListView.XListView;

public class ListViewCompat extends XListView {
	
	private static final String TAG = "ListViewCompat";
	
	private SlideView mFocusedItemView;
	
	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
    /**
     * position is a child index among the visible rows; a child that is not a SlideView is logged
     * and skipped.
     */
    public void shrinkListItem(int position) {
    	View item = getChildAt(position);
    	
    	if (item != null) {
    		try {
    			((SlideView) item).shrink();
    		} catch (ClassCastException e) {
    			e.printStackTrace();
    		}
    	}
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				// Adapter items are cast to MessageModel. An exception while reading the slide
				// view is ignored, so the previously focused view is kept.
				MessageModel data = (MessageModel) getItemAtPosition(position);
				try {
					mFocusedItemView = data.getSlideView();
				} catch (Exception ignored) {
				}
			}
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// While a row is slid left the list never intercepts, so the touched child keeps the
		// gesture.
		if(FeedMessageView.is_Left){
			
			return false;
	
		}else{
		 
		   return super.onInterceptTouchEvent(ev);
		}
		
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While a row is slid left, move events are consumed here and never dispatched, which
		// keeps the list from scrolling. All other actions pass through.
		if((event.getActionMasked()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_MOVE){
			if(FeedMessageView.is_Left){
			
			    return true;
		    }else{
		    return super.dispatchTouchEvent(event);
		    }	
		}
		
		return super.dispatchTouchEvent(event);
	}
	

}
