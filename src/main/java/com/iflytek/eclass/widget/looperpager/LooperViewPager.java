/*
 * A ViewPager that accepts only a LooperPagerAdapter, can move itself forward one page every five
 * seconds, and reports taps as item clicks. A LoopTask reposts itself on a Handler while running,
 * and stopLoop removes it. Touch handling compares the down and up x positions to tell a tap from
 * a swipe. It then maps the current page to a data index through the adapter. startLoop and
 * stopLoop read the adapter, so setAdapter must be called first.
 */
package com.iflytek.eclass.widget.looperpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class LooperViewPager extends ViewPager {

    private LoopTask mLoopTask = new LoopTask(this);
    private LooperPagerAdapter pagerAdapter;
    private OnItemClickListener onItemClickListener;

    /**
     * A down/up pair counts as a tap only if its x values differ by less than this.
     */
    private static final float sens = 5.f;
    private float oldX = 0.f;
    private float newX = 0.f;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The pager is held through a WeakReference, so the queued runnable does not keep it
     * reachable, and run stops once the pager is collected.
     */
    static class LoopTask implements Runnable {
        static final int INTERVAL = 5 * 1000;
        static final int RUNNING = 1;
        static final int STOPPED = 2;

        int status;
        Handler handler;
        WeakReference<LooperViewPager> pagerRef;
        int page;

        LoopTask(LooperViewPager pager) {
            handler = new Handler();
            page = 1;
            pagerRef = new WeakReference<LooperViewPager>(pager);
        }

        @Override
        public void run() {
            // Removing pending callbacks before reposting keeps at most one tick queued, even if
            // run is also called directly.
            handler.removeCallbacks(this);
            if (pagerRef.get() == null) return;
            // Each tick advances one page from the pager's current page.
            pagerRef.get().setCurrentItem(pagerRef.get().getCurrentItem() + 1);
            handler.postDelayed(this, INTERVAL);
        }

        /**
         * status starts at 0, which is neither RUNNING nor STOPPED, so the first call posts.
         * Further calls while running do nothing.
         */
        void startLoop() {
            if (status != RUNNING) {
                handler.postDelayed(this, INTERVAL);
                status = RUNNING;
            }
        }

        void stopLoop() {
            if (status == RUNNING) {
                handler.removeCallbacks(this);
                status = STOPPED;
            }
        }
    }

    public LooperViewPager(Context context) {
        super(context);
    }

    public LooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void startLoop() {
        // The count exceeds 1 only when the adapter has more than one item, so a single image
        // never auto-scrolls.
        if (pagerAdapter.getCount() > 1) {
            mLoopTask.startLoop();
        }
    }

    public void stopLoop() {
        if (pagerAdapter.getCount() > 1) {
            mLoopTask.stopLoop();
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Any other adapter type is ignored, and the pager keeps its previous adapter.
        if (adapter instanceof LooperPagerAdapter) {
            pagerAdapter = (LooperPagerAdapter) adapter;
            super.setAdapter(adapter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(onItemClickListener != null){
        	switch(event.getAction()){
	        	case MotionEvent.ACTION_DOWN:{
	        		oldX = event.getX();
	        		break;
	        	}
	        	case MotionEvent.ACTION_UP:{
	        		newX = event.getX();
	        		// a near-zero horizontal movement counts as a click
	        		if(Math.abs(oldX - newX) < sens){
	        			 // Example: down at x 100 and up at x 103 gives a travel of 3, which is
	        			 // below 5, so the click is reported with the data index rather than the
	        			 // page number.
	        			 onItemClickListener.onItemClick(getRealItem());
	        		}
	        		oldX = 0.f;
	        		newX = 0.f;
	        		break;
	        	}
	        	default:break;
        	}	
        }
        // The event always reaches ViewPager, so click detection does not block swiping.
        return super.onTouchEvent(event);
    }

    private int getRealItem() {
        // Returns 0 when no adapter has been set.
        return pagerAdapter != null ? pagerAdapter.getRealPosition(super.getCurrentItem()) : 0;
    }
}
