/*
 * Resizes an activity's content view while the soft keyboard covers part of the window. A global
 * layout listener on the content frame's first child measures the visible frame on each layout
 * pass. When that height has changed, the child's height is set to either the visible height or
 * the full root height, and a layout is requested. Create it through assistActivity once the
 * content view exists, because the constructor reads child 0 of the content frame at once.
 */
package cn.com.belterix.clover.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.torrevio.view.BaseActivity;

import java.lang.ref.WeakReference;

public class InputHelper {

	private WeakReference<BaseActivity> activityRef;
	private WeakReference<View> mChildOfContentRef;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	/**
	 * Its focus view is asked for focus only when the keyboard is judged to be showing.
	 */
	private FocusTarget target;
	private int tabHeight = 0;
	
	private InputHelper(BaseActivity activity) {
		this.activityRef = new WeakReference<BaseActivity>(activity);
		FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
		mChildOfContentRef = new WeakReference<View>(content.getChildAt(0));
		mChildOfContentRef.get().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    public void onGlobalLayout() {
		        possiblyResizeChildOfContent();
		    }
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContentRef.get().getLayoutParams();
	}
	
	public static InputHelper assistActivity(BaseActivity activity) {
		return new InputHelper(activity);
	}
	
	public void setTarget(FocusTarget target) {
		this.target = target;
	}

	private void possiblyResizeChildOfContent() {
		
		// The helper does nothing once either weak reference has cleared, or while the activity's
		// isbDark() returns true.
		if(activityRef.get() == null || mChildOfContentRef.get() == null || activityRef.get().isbDark()){
			return ;
		}
		
		int usableHeightNow = computeUsableHeight();
        // Heights above 5120 px are left alone.
        if (usableHeightNow > 5*1024) {
            //软键盘撑开整个布局
            return;
        }
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContentRef.get().getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as shown when more than a sixth of the root height is hidden.
            // For example, with a root height of 1920 and a usable height of 1100, the difference
            // is 820, which is more than 320, so the height becomes 1100. With a usable height of
            // 1900, the difference is only 20, so the height becomes 1920.
            boolean isObscuredShow = heightDifference > (usableHeightSansKeyboard/6);
            if ( isObscuredShow ) {
                frameLayoutParams.height = usableHeightNow;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContentRef.get().requestLayout();
            // This is recorded only after a change. The layout pass triggered by requestLayout
            // sees the same height and does nothing.
            usableHeightPrevious = usableHeightNow;
            if(target != null && isObscuredShow){
            	target.getFocusView().requestFocus();
            }
        }
	}
	
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContentRef.get().getWindowVisibleDisplayFrame(r);
        if(r.bottom - r.top > 5 * 1024){
        	return r.bottom - r.top;
        }
        // This uses the bottom edge alone, so the area above the visible frame's top counts as
        // usable. tabHeight adds the extra pixels set through setTabHeight.
        return (r.bottom + tabHeight);
    }
	
	public interface FocusTarget {
		
		public View getFocusView();
		
	}

	public void setTabHeight(int tabHeight) {
		this.tabHeight = tabHeight;
	}
	
}
