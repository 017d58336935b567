/*
 * Hosts two DocumentListFragment pages in a ViewPager, one built with doc_type 1 and the other
 * with doc_type 2. Two tab labels are kept in step with the visible page. Tapping a label and
 * swiping both end in selectNotDoItem or selectDoItem, so the labels' selected state follows page
 * index 0 or 1. A star toggle flips the shared follow flag between 0 and 1 and pushes it to both
 * fragments. The header has a back button, a search button and a tappable title, and setNotDoTitle
 * lets outside code show a count on the first label.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.lw.DocumentLwMainActivity;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收文界面
 */
public class DocumentMainActivity extends BaseActivity {

	@Bind(R.id.viewpager)
	ViewPager mPager;

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_plus)
	RotateImageView headerOperate;
	@Bind(R.id.header_title)
	TextView tvTitle;
	@Bind(R.id.tv_not_do)
	TextView tvNotDo;
	@Bind(R.id.tv_do)
	TextView tvDo;
	@Bind(R.id.ll_star)
    View llStar;
    @Bind(R.id.iv_star)
    ImageView ivStar;
    /**
     * Page list read by the adapter. Index 0 holds the doc_type 1 fragment and index 1 the
     * doc_type 2 fragment, which matches the label clicks and the onPageSelected cases.
     */
    private List<Fragment> listfrag = new ArrayList<Fragment>();
    private DocumentListFragment notDoDocumentFragment, doDocumentFragment;
    private SectionsPagerAdapter mAdapter;
    private Activity activity;
    /**
     * Follow filter shared by both list fragments: 0 is off and 1 is on. Only the star click
     * changes it.
     */
    private int follow = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_main);
		activity = this;
		// Binding must come before initHeader and the listener setup below, because both
		// dereference the bound fields.
		ButterKnife.bind(this);
		initHeader();

		notDoDocumentFragment = new DocumentListFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("doc_type", 1);
		notDoDocumentFragment.setArguments(bundle1);
		doDocumentFragment = new DocumentListFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("doc_type", 2);
		doDocumentFragment.setArguments(bundle2);

		// The order of adding fixes the page positions. Swapping these lines would make each label
		// select the other page.
		listfrag.add(notDoDocumentFragment);
		listfrag.add(doDocumentFragment);

		// listfrag must be filled before setAdapter, because the adapter reads its size and items
		// straight from the list.
		mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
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

		// Selects the first label directly rather than relying on a page-change callback for the
		// initial page.
		selectNotDoItem();
		mPager.setCurrentItem(0);
		
		llStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: the first tap sets follow to 1 and marks the star selected, and a
				// second tap returns it to 0 and clears the mark. Both fragments receive the new
				// value on each tap.
				if(follow == 0) {
					follow = 1;
					ivStar.setSelected(true);
				} else {
					follow = 0;
					ivStar.setSelected(false);
				}
				notDoDocumentFragment.setFollow(follow);
				doDocumentFragment.setFollow(follow);
			}
		});
	}

	private void initHeader() {
		tvTitle.setText("我的收文");
		headerBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setImageResource(R.drawable.ic_search);
		
		headerOperate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DocumentSearchActivity.class);
				startActivity(intent);
			}
		});
		// The title also acts as a link, starting DocumentLwMainActivity on top of this screen.
		tvTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,DocumentLwMainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Serves fragments straight from listfrag by position, and its count is the list size, two
	 * here. getItem hands back the same instances kept in the list rather than new ones.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listfrag.get(position);
		}

		@Override
		public int getCount() {
			return listfrag.size();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the labels matching a swipe. Positions other than 0 and 1 leave them
			// unchanged.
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
	}

	private void selectNotDoItem() {
		tvNotDo.setSelected(true);
		tvDo.setSelected(false);
	}

	private void selectDoItem() {
		tvNotDo.setSelected(false);
		tvDo.setSelected(true);
	}

	/**
	 * Example: count 5 gives the four-character label followed by "(5)", seven characters in all.
	 * The span from index 4 to 7 colours only "(5)" in #FD970D, and index 4 relies on the label
	 * being exactly four characters long. A count of 0 or below shows the plain label with no
	 * bracket.
	 */
	public void setNotDoTitle(int count) {
		if(count > 0) {
			String title = "待办公文(" + count + ")";
			Spannable spanableInfo = new SpannableString(title);
			spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#FD970D")), 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvNotDo.setText(spanableInfo);
		} else {
			tvNotDo.setText("待办公文");
		}
		
	}
	
}
