/*
 * Builds a load-more footer in code: a centred horizontal row holding a small spinner and a hint
 * text, wrapped in this LinearLayout. setState switches the spinner's visibility and the hint
 * string for the list's current load stage. hide and show collapse or restore the inner row's
 * height, so the footer can stay attached to the list yet take no space. getView hands back this
 * view for the list to add.
 */
package cn.com.belterix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.commonlibrary.R;

/**
 * 加载更多的底部：普通 / 松开加载时显示提示文字，加载中显示进度条，加载失败显示可点击重试的提示。
 */
public class IXListViewFooter extends LinearLayout implements ListViewFooter {

	/**
	 * Stage codes passed to setState; any value other than READY or LOADING falls through to the
	 * normal look.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_FAILED = 3;

	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public IXListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public IXListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Runs from both constructors, so the child views exist before any setState, hide or show call
	 * touches them.
	 */
	private void initView(Context context) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setPadding(padding, padding, padding, padding);

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		mContentView.addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mHintView = new TextView(context);
		// Left padding of half the 12dp unit, about 6dp, separates the hint from the spinner when
		// both are shown.
		mHintView.setPadding(padding / 2, 0, 0, 0);
		mHintView.setText(R.string.xlistview_footer_hint_normal);
		mContentView.addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setState(int state) {
		switch (state) {
		case STATE_READY:
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.loading);
			break;
		case STATE_FAILED:
		case STATE_NORMAL:
		default:
			// 失败后点击底部重新加载
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}

	@Override
	public void hide() {
		// The cast holds because initView added the row with this class's
		// LinearLayout.LayoutParams; zero height plus GONE lets the outer footer measure to
		// nothing.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}

	@Override
	public View getView() {
		return this;
	}
}
