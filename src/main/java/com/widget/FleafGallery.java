/*
 * Lays out a row of tabs with a fixed gap and a cursor view that slides under the selected tab.
 * The last child is the cursor, and the visible children before it are captured once, on the first
 * measure, as the tabs. Measuring sets the layout width to the tabs' total width and makes the
 * cursor as wide as the first tab. Layout places the tabs left to right and attaches click
 * handlers that report the tab index and animate the cursor from the current tab's offset to the
 * new one.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.com.belterix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FleafGallery extends RelativeLayout{
	
	private int mElementCount = 0;
	/**
	 * Pixel gap between tabs; it is also part of each step of the cursor offset.
	 */
	private int mInterval = 10;
	private int mWidth, selectedIndex = 0;
	private List<View> vSons;
	private View vCursor;
	private Animation anim;
	//位移
	private int zero = 0;// 动画图片偏移量 
    /**
     * One cursor step is the first tab's width plus the gap, and tab n is placed n steps from the
     * start, so the offsets assume every tab is as wide as the first.
     */
    private int one;// 动画图片偏移量
    private int currIndex = 0;//当前页卡编号
    //光标滚动器
    private Runnable cursorRunnable = new Runnable() {
		@Override
		public void run() {
			playAnimation();
		}
	};
	private OnItemSelectdListener onItemSelectdListener;
	
	public int getCurrIndex() {
		return currIndex;
	}

	public FleafGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void playAnimation() {
		vCursor.startAnimation(anim);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(vSons == null){
			vSons = new ArrayList<View>();
			// getChildCount() - 1 leaves out the last child, the cursor.
			for(int i = 0; i < getChildCount()-1; i++){
				if(getChildAt(i).getVisibility() == VISIBLE)
					vSons.add(getChildAt(i));
			}
		}
		
		mElementCount = 0;
		for(View v : vSons){
			if(v.getVisibility() == VISIBLE)mElementCount++;
		}
		
		mWidth = 0;
		// Example: three tabs 100 px wide with a 10 px gap and no padding add up to 330, and
		// taking off the trailing gap gives 320.
		for(int i = 0; i < mElementCount; i++){
			View v = vSons.get(i);
			mWidth += v.getMeasuredWidth() + mInterval;
		}
		
		mWidth = mWidth - mInterval + getPaddingLeft() + getPaddingRight();
		
		// Writes the width into the layout params directly instead of calling
		// setMeasuredDimension.
		getLayoutParams().width = mWidth;
		vCursor = getChildAt(getChildCount()-1);
		View firstTab = vSons.get(0);
		RelativeLayout.LayoutParams lp = (LayoutParams) vCursor.getLayoutParams();
		lp.width = firstTab.getMeasuredWidth();
		// Example: a 100 px first tab and a 10 px gap give one = 110, so tab 2 is 220 px from tab
		// 0.
		one = lp.width + mInterval;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for(int i = 0; i < mElementCount; i++){
			View v = vSons.get(i);
			// The first tab sits at the top-left padding corner and each later one starts one gap
			// past its predecessor's right edge, so the tabs must be placed in order.
			if(i == 0){
				v.layout(getPaddingLeft(), getPaddingTop(), v.getMeasuredWidth() + getPaddingLeft(), v.getMeasuredHeight() + getPaddingTop());
			} else {
				View preV = vSons.get(i-1);
				v.layout(preV.getRight() + mInterval, getPaddingTop(), preV.getRight() + mInterval + v.getMeasuredWidth(), v.getMeasuredHeight() + getPaddingTop());
			}
		}
		
		for(int i = 0; i < mElementCount; i++){
			final View v = vSons.get(i);
			// A new listener is attached on every layout pass, replacing the previous one.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index comes from the clicked view's position in vSons.
					selectedIndex = vSons.indexOf(v);
					if(onItemSelectdListener != null){
						onItemSelectdListener.onItemSelected(selectedIndex);
					}
					// Tapping the current tab again still notifies the listener but does not
					// animate.
					if(currIndex != selectedIndex){
					    anim = getCursorAnimation(selectedIndex);
					    // Posted, so the animation starts on a later turn of the UI message loop,
					    // after the click has been handled.
					    post(cursorRunnable);
					}
				}
			});
		}
	}
	
	private Animation getCursorAnimation(int selecedIndex){
	    LogUtils.d("selectedIndex "+selecedIndex);
        LogUtils.d("currIndex "+currIndex);
        Animation animation = null;
        int two = one * 2;// 页卡1 -> 页卡2 偏移量
        int three = one * 3;// 页卡1 -> 页卡3 偏移量
        
        // Handles tab indices 0 to 3; each case slides from the current offset (currIndex times
        // one) to the target offset. Example: from tab 1 to tab 3 with one = 110 moves from 110 to
        // 330 px.
        switch (selecedIndex) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(three, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(zero, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(three, one, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(zero, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                } else if (currIndex == 3) {
                    animation = new TranslateAnimation(three, two, 0, 0);
                }
                break;
            case 3:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(zero, three, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, three, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, three, 0, 0);
                }
                break;
            default:
        }
        // Updated before the animation runs, so getCurrIndex reports the target at once.
        currIndex = selecedIndex;
        // Fill-after keeps the cursor drawn at the end offset, because a TranslateAnimation does
        // not change the view's layout position.
        animation.setFillAfter(true);
        animation.setDuration(150);
        
        return animation;
    }

	public void setOnItemSelectdListener(OnItemSelectdListener onItemSelectdListener) {
		this.onItemSelectdListener = onItemSelectdListener;
	}
	
	public interface OnItemSelectdListener {
		public void onItemSelected(int index);
	}
	
}
