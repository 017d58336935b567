/*
 * Header view for a pull-to-refresh list that shows a hint text and a frame animation for three
 * states. Content is inflated into an inner container, and the list drives it through
 * setVisiableHeight while the user drags and through setState as the states change. The visible
 * height is the container's height, so every height change goes through the container's layout
 * params. The animation runs only in the refreshing state.
 */
package cn.com.belterix.widget.xlistview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.commonlibrary.R;

/**
 * header
 */
public class IXListViewHeader extends LinearLayout implements ListViewHeader {
	private LinearLayout mContainer;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;
	private AnimationDrawable loading;

	/**
	 * The state values are ordered: setState treats any value above STATE_NORMAL as a state that
	 * needs the header shown.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public IXListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public IXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 顶部正在刷新...
		LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = LayoutInflater.from(context);
		mContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		ImageView iv = (ImageView) findViewById(R.id.xlistview_header_progressbar);
		// The progress image's background must be an AnimationDrawable, or this cast fails when
		// the header is built.
		loading = (AnimationDrawable) iv.getBackground();
	}
	
	private void stopAnimation() {
		loading.stop();
		// Resetting to frame 0 makes the next start begin from the first frame rather than where
		// it stopped.
		loading.selectDrawable(0);
	}
	
	private void startAnimation() {
		if (!loading.isRunning()) {
			loading.start();
		}
	}
	
	/**
	 * 刷新header状态显示
	 */
	@Override
	public void setState(int state) {
		// This runs before the equality check, so a container shrunk to zero gets its natural
		// height back even when the state has not changed.
		if (state > STATE_NORMAL && getVisiableHeight() == 0) {
			LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
			lp.height = LayoutParams.WRAP_CONTENT;
			mContainer.setLayoutParams(lp);
		}
		if (state == mState) return;

		if (state == STATE_REFRESHING) {
			if (getVisiableHeight() == 0) {
				LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
				lp.height = LayoutParams.WRAP_CONTENT;
				mContainer.setLayoutParams(lp);
			}
			startAnimation();
		} else {
			stopAnimation();
		}

		switch (state) {
		case STATE_NORMAL:
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if(mState != STATE_READY)
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}
		
		mState = state;
	}
	
	@Override
	public void setVisiableHeight(int visiableHeight) {
		int hei = visiableHeight;
		// Negative drag distances clamp to zero, so -15 becomes 0 and the container is hidden.
		if (hei < 0)hei = 0;
		
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = hei;
		mContainer.setLayoutParams(lp);
	}

	@Override
	public int getVisiableHeight() {
		// Reports the laid-out height, which is 0 until the container has been measured and laid
		// out.
		return mContainer.getHeight();
	}
	
	@Override
	public View getView() {
		return this;
	}
}
