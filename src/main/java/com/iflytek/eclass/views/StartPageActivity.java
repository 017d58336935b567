/*
 * Shows a four-page swipeable start guide with a row of dot indicators. StartPagerAdapter builds
 * one StartPageFragment per position, and the pager's page-selected callback calls initIndicator
 * so the dots follow the page being shown. onCreate wires the adapter and listener, then calls
 * initIndicator(0) so the first dot is lit before any swipe happens.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.StartPageFragment;

public class StartPageActivity extends BaseActivity {
	/**
	 * Serves both as the adapter's page count and as the number of indicator children
	 * initIndicator reads, so the indicator layout needs at least this many ImageView children.
	 */
	private static final int PAGE_NUM = 4;
	private ViewPager mViewPager;
	private LinearLayout mIndicatorContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_popupwindow);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mIndicatorContainer = (LinearLayout) findViewById(R.id.indicatorLayout);
		StartPagerAdapter adapter = new StartPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Only onPageSelected matters here; the scroll callbacks stay empty because the
				// dots change only when a page settles.
				initIndicator(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		initIndicator(0);
	}
	
	public class StartPagerAdapter extends FragmentPagerAdapter {
		public StartPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return StartPageFragment.newInstance(arg0);
		}

		@Override
		public int getCount() {
			return PAGE_NUM;
		}
	}
	
	/**
	 * Sets the focused drawable on the child at index and the plain one on the rest; for index 2,
	 * children 0, 1 and 3 get page_indicator and child 2 gets page_indicator_focused.
	 */
	private void initIndicator(int index) {
		for (int i=0; i<PAGE_NUM; i++) {
			ImageView iv = (ImageView) mIndicatorContainer.getChildAt(i);
			if (i == index) {
				iv.setImageResource(R.drawable.page_indicator_focused);
			} else {
				iv.setImageResource(R.drawable.page_indicator);
			}
		}
	}
}
