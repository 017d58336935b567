/*
 * A LinearLayout that watches every touch for a horizontal fling and reports its signed distance
 * to an onFlingListener. dispatchTouchEvent feeds each event to a GestureDetector whose listener
 * accepts or rejects the fling. When a fling is accepted, the children get a cancel in place of
 * that event.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FlingGroup extends LinearLayout {

	private GestureDetector mGesture;

	private static final int SWIPE_MIN_DISTANCE = 100;

	private static final int SWIPE_MAX_OFF_PATH = 250;

	private static final int SWIPE_THRESHOLD_VELOCITY = 40;

	public interface onFlingListener {
		void onFling(float delta);
	}

	private onFlingListener mFlingListener;

	public void setOnFlingListener(onFlingListener listener){
		mFlingListener = listener;
	}
	
	public FlingGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new MGestureListener());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first. Once it reports a fling, children receive a cancel
		// instead of the event.
		if (mGesture.onTouchEvent(ev)) {
			// A copy carries the cancel so the caller's event is not modified, and it is recycled
			// after dispatch.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private class MGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling that drifts more than 250px vertically while its horizontal speed
				// exceeds 40 is rejected. Leftward flings need only 100px of travel; rightward
				// ones also need that speed. The reported delta is start X minus end X, so
				// positive means leftward: 300 to 150 gives 150. Any exception is swallowed and
				// counts as a rejected fling.
				float deltaY = e1.getY() - e2.getY();

				 if (Math.abs(deltaY) > SWIPE_MAX_OFF_PATH
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					return false;
				}

				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {

					 if(mFlingListener!=null){
					 mFlingListener.onFling(e1.getX() - e2.getX());
					 }
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					 if(mFlingListener!=null){
					 mFlingListener.onFling(e1.getX() - e2.getX());
					 }
					return true;
				}

			} catch (Exception e) {

			}
			return false;
		}
	}
}
