/*
 * Shows a set of library questions one per page in a ViewPager, with a horizontal strip of
 * numbered items for jumping between them. onCreateView only finds the views, and nothing is shown
 * until initData supplies the question list, resets the index and builds both adapters. Swiping
 * and tapping keep the two in step through the shared mIndex: a page change updates the strip, and
 * a strip tap moves the pager. Both adapters size themselves from the same list.
 */
package com.iflytek.eclass.homework;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.databody.LibTaskBaseData;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.fragments.LibQuestionAnswerItemFragment;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.HorizontalListView;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.Util;

import java.util.ArrayList;

/**
 * 
 * 作业数据分析界面
 * 
 */
public class HomeworkLibraryAnalysisFragment extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	public static final String TAG = "HomeworkLibraryAnalysisFragment";

	// 导航bar
	private TopBar mTopBar;

	private ViewPager mViewPager;

	// 试题布局类，试题逐个展示
	private QuestionAnswerPagerAdapter mAdapter;

	// 水平导航条
	private HorizontalAdapter mHorizontalAdapter;
	private HorizontalListView mHorizontalListView;

	// 当前索引位置
	private int mIndex;

	/**
	 * Set only by initData. Both adapters read it, so it must be non-null once initData has run.
	 */
	private ArrayList<LibTaskBaseData> mLibTaskDataList;

	public HomeworkLibraryAnalysisFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_homework_lib_analysis,
				container, false);
		initTopBar(view);
		initView(view);
		return view;
	}

	// 初始化试题查看
	private void initView(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mHorizontalListView = (HorizontalListView) view
				.findViewById(R.id.horizontal_listview);
	}

	private void initIndicator() {
		// 初始化水平导航条
		mHorizontalAdapter = new HorizontalAdapter();
		mHorizontalListView.setAdapter(mHorizontalAdapter);
		mHorizontalListView.setOnItemClickListener(this);
	}

	// 生成试题对象
	public void initData(ArrayList<LibTaskBaseData> muLibTaskDataList) {
		// Must be called after onCreateView, because the pager and strip views it configures are
		// found there.
		this.mLibTaskDataList = muLibTaskDataList;
		mIndex = 0;
		initViewPager();
		initIndicator();
	}

	private void initViewPager() {
		// 为ViewPager添砖试题布局类
		mAdapter = new QuestionAnswerPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	private void initTopBar(View view) {
		mTopBar = (TopBar) view.findViewById(R.id.top_bar);
		mTopBar.init(true, R.string.task_analysis, this);
	}

	@Override
	public void onClick(View view) {
		LogUtil.createEventLog();
		switch (view.getId()) {
		case R.id.left_area:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public int onBackKeyPressed() {
		// The back key closes the hosting activity, the same as the top bar's return area.
		getActivity().finish();
		return 0;
	}

	// 页面切换
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mIndex = position;
		// 通知集合数据有变化
		mHorizontalAdapter.notifyDataSetChanged();
		// Scrolls the strip to index times 55 dp in pixels. For example, if 55 dp converts to 110
		// px, page 3 scrolls to 330 px.
		mHorizontalListView.scrollTo(mIndex * Util.dip2px(getActivity(), 55.0F));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mIndex = position;
		// mIndex is set before the refresh so the strip marks the tapped item as current.
		mViewPager.setCurrentItem(position);
		mHorizontalAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * 试题切换导航条显示
	 * 
	 */
	public class HorizontalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLibTaskDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView textView;

			// Recycled views keep their TextView in the tag, so findViewById runs only once per
			// inflated view.
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater
						.from(getActivity());

				convertView = inflater.inflate(
						R.layout.layout_page_incator_horizontal_adapter,
						parent, false);
				textView = (TextView) convertView
						.findViewById(R.id.indicator_text);
				convertView.setTag(textView);

			} else {

				textView = (TextView) convertView.getTag();

			}

			// Labels are 1-based, so position 0 shows 1.
			textView.setText(String.valueOf(position + 1));

			// The current question's label is disabled and every other label is enabled. Both
			// branches are needed because a recycled view may carry the old state.
			if (position == mIndex) {
				textView.setEnabled(false);
			} else {
				textView.setEnabled(true);
			}
			return convertView;
		}

	}

	/**
	 * 
	 * 题目生成控制
	 * 
	 */
	public class QuestionAnswerPagerAdapter extends FragmentStatePagerAdapter {

		public QuestionAnswerPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a new item fragment from the question at this position. The state adapter may
			// drop off-screen fragments and call this again when they come back.
			LibQuestionAnswerItemFragment fragment = LibQuestionAnswerItemFragment
					.invoke(mLibTaskDataList.get(position));
			return fragment;

		}

		@Override
		public int getCount() {
			return mLibTaskDataList.size();
		}
	}
}
