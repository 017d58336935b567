/*
 * Shows two DocumentRoutingListFragment pages in a ViewPager under a pair of tabs and applies one
 * filter to both. onCreateView builds the two pages with different doc_type arguments and gives
 * them to a pager adapter that serves those same instances. It keeps the tab selection and the
 * current page in step both ways: a tab click sets the page, and a swipe reselects the tab. The
 * filter popup's confirm button pushes its parameters into both lists, and setNotDoTitle lets
 * other code put a count on the first tab.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description:公文流转拟文tab切换fragment
 */
public class DocumentRoutingNwFragment extends BaseFragment {

	@Bind(R.id.viewpager)
	ViewPager mPager;

	private SectionsPagerAdapter mAdapter;
	/**
	 * The adapter reads pages from this list by position; index 0 holds the doc_type 1 page and
	 * index 1 the doc_type 3 page.
	 */
	private List<Fragment> listfrag = new ArrayList<Fragment>();
	private Activity activity;

	private DocumentRoutingListFragment doDocumentFragment;
	private DocumentRoutingListFragment notDoDocumentFragment;
	@Bind(R.id.tv_not_do)
	TextView tvNotDo;
	@Bind(R.id.tv_do)
	TextView tvDo;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

	}

	/**
	 * 筛选参数
	 * 
	 */
	@Bind(R.id.ll_filter)
	View llFilter;
	@Bind(R.id.iv_filter)
	ImageView ivFilter;
	private DocumentRoutingFilterPopup filterPopup;


	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_document_routing_nw, container, false);
		notDoDocumentFragment = new DocumentRoutingListFragment();
		Bundle bd1=new Bundle();
		bd1.putInt("doc_type", 1);
		bd1.putInt("pageType", 1);
		notDoDocumentFragment.setArguments(bd1);
		doDocumentFragment = new DocumentRoutingListFragment();
		Bundle bd2=new Bundle();
		bd2.putInt("doc_type", 3);
		bd2.putInt("pageType", 1);
		doDocumentFragment.setArguments(bd2);
		// Cleared first because onCreateView can run again for the same fragment, which would
		// otherwise append two more pages each time.
		listfrag.clear();
		listfrag.add(notDoDocumentFragment);
		listfrag.add(doDocumentFragment);

		mAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new MyOnPageChangeListener());
		tvNotDo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectNotDoItem();
				mPager.setCurrentItem(0);
			}
		});
		tvDo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDoItem();
				mPager.setCurrentItem(1);
			}
		});
		// Starts on page 0 with its tab selected.
		selectNotDoItem();
		mPager.setCurrentItem(0);

		// Anchored to the window's decor view rather than to a view inside this fragment.
		filterPopup=new DocumentRoutingFilterPopup(activity,getActivity().getWindow().getDecorView());
		filterPopup.setListener(new DocumentRoutingFilterPopup.Listener() {
			@Override
			public void onBtnSureClick(DocumentRoutingListParam param) {
				// Both pages receive the same param, so the filter stays the same when the user
				// switches tabs.
				notDoDocumentFragment.filter(param);
				doDocumentFragment.filter(param);
			}
		});

		llFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterPopup.show();
			}
		});
		return rootView;
	}

	//选中未办公文
	private void selectNotDoItem(){
		tvNotDo.setSelected(true);
		tvDo.setSelected(false);
	}

	//选中已办公文
	private void selectDoItem(){
		tvNotDo.setSelected(false);
		tvDo.setSelected(true);
	}

	private int titleCount=0;

	/**
	 * A positive count shows "待办公文(n)" with the text from index 4 onward in #FD970D. For 12 the
	 * text is 待办公文(12), length 8, so characters 4 to 8, "(12)", are coloured. Zero or less
	 * restores the plain label and stores 0, which getTitleCount then returns.
	 */
	public void setNotDoTitle(int count){
		if(count>0){
			titleCount =count;
			String str = "待办公文(" + count + ")";
			Spannable sp = new SpannableString(str);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FD970D")), 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvNotDo.setText(sp);
		}else{
			titleCount=0;
			tvNotDo.setText("待办公文");
		}
	}

	public int getTitleCount() {
		return titleCount;
	}

	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			return listfrag.get(position);
		}

		@Override
		public int getCount() {
			return listfrag.size();
		}

		/**
		 * Left empty, so the adapter does not remove a page's fragment when it moves off screen.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Only positions 0 and 1 exist, matching the two entries of listfrag.
			switch (position) {
				case 0:
					selectNotDoItem();
					break;
				case 1:
					selectDoItem();
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
