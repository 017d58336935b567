/*
 * Hosts two QSListFragment pages in a ViewPager, one with pageType page_type_question and one with
 * page_type_suggest, plus two tab labels above them. Tab clicks and page swipes both go through
 * selectTvQuestion or selectTvSuggest, which set the tab highlight and currentFragment. The
 * header's submit button and onNewIntent act only on currentFragment, and submitting calls
 * uploadPic only after isCanSubmit passes.
 */
package cn.com.belterix.question_suggest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.AndroidBug5497Workaround;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：【问题与建议】
 */


public class QuestionAndSuggestActivity extends BaseActivity{

	/**
	 * Page order: index 0 is the question list and index 1 the suggestion list; the adapter and
	 * the tab handlers rely on this order.
	 */
	private List<Fragment> listFrag = new ArrayList<Fragment>();
	private QSListFragment questionListFragment;
	private QSListFragment suggestListFragment;
	/**
	 * Set by init and changed only through the two select methods; the submit button and
	 * onNewIntent dereference it.
	 */
	private QSListFragment currentFragment;
	private SectionsPagerAdapter mAdapter;

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_operate)
	TextView headerOperate;
	@Bind(R.id.viewpager)
	ViewPager mPager;
	@Bind(R.id.tv_question)
	TextView tvQuestion;
	@Bind(R.id.tv_suggest)
	TextView tvSuggest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_and_suggest);
		AndroidBug5497Workaround.assistActivity(this);
		initHeader();
		init();

	}

	private void initHeader() {
		headerTitle.setText("问题与建议");
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setText("提交");
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit acts on whichever page is showing; when isCanSubmit fails, nothing is
				// uploaded.
				if(currentFragment.isCanSubmit()) {//检验内容
					currentFragment.uploadPic();
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents are passed only to the visible page.
		currentFragment.newIntent();
	}

	private void init() {
		questionListFragment = new QSListFragment();
		Bundle questionB = new Bundle();
		questionB.putString("pageType","page_type_question");
		questionListFragment.setArguments(questionB);

		suggestListFragment = new QSListFragment();
		Bundle suggestB = new Bundle();
		suggestB.putString("pageType","page_type_suggest");
		suggestListFragment.setArguments(suggestB);

		listFrag.add(questionListFragment);
		listFrag.add(suggestListFragment);
		// The adapter returns the fragments kept in listFrag, so the pager shows these exact
		// instances rather than new ones.
		mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new MyOnPageChangeListener());

		tvQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting first updates the tab and currentFragment right away; setCurrentItem
				// then fires onPageSelected only if the page actually changes.
				selectTvQuestion();
				mPager.setCurrentItem(0);
			}
		});

		tvSuggest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTvSuggest();
				mPager.setCurrentItem(1);
			}
		});
		// Needed because setCurrentItem(0) on a pager already at page 0 does not call
		// onPageSelected, so the tab highlight would otherwise stay unset.
		selectTvQuestion();
		mPager.setCurrentItem(0);
		currentFragment = questionListFragment;
	}

	private void selectTvQuestion(){
		tvQuestion.setSelected(true);
		tvSuggest.setSelected(false);
		currentFragment = questionListFragment;
	}

	private void selectTvSuggest(){
		tvQuestion.setSelected(false);
		tvSuggest.setSelected(true);
		currentFragment = suggestListFragment;
	}

	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listFrag.get(position);
		}

		/**
		 * Left empty, so a fragment is never removed or has its state saved when its page leaves
		 * the screen.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		@Override
		public int getCount() {
			return listFrag.size();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Keeps the tabs and currentFragment in step when the user swipes; indexes other than
			// 0 and 1 are ignored.
			switch (index) {
				case 0:
					selectTvQuestion();
					break;

				case 1:
					selectTvSuggest();
					break;
			}
		}
	}
}
