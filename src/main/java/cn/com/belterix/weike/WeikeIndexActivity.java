/*
 * Shows two fragments in a ViewPager below a header whose two radio buttons stay in step with the
 * page. Checking a button moves the pager, and selecting a page checks the matching button; both
 * write weikeSiftFlag. The header's sort text reads that flag to pick which fragment's
 * startActivity to call. Each fragment gets a listener that shows or hides the header layout. The
 * pager adapter swaps in any fragment restored from saved state, so the fields and the list point
 * to the instances on screen.
 */
package cn.com.belterix.weike;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.DisplayHeaderViewListener;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class WeikeIndexActivity extends BaseActivity {
	
	@Bind(R.id.widget_header_title)
	TextView tvTitle;
	@Bind(R.id.widget_header_back)
	RotateImageView ritBack;
	@Bind(R.id.pager)
    ViewPager mPager;
	private View headerViewLayout;
	
	private static final int WEIKE_SIFT = 0;
	private static final int WEIKE_SIFT_PUB = 1;
	/**
	 * Index of the page shown, 0 or 1. It starts at 0 to match the pager's first page and picks
	 * the fragment the sort text acts on.
	 */
	private int weikeSiftFlag = 0;
	private Resources res;
	
	private WeiKeInSchoolView tweetWeiKeFragment;
	private WeiKeOutPubView tweetPubWeiKeFragment;
	
	private HeaderView headerView;
	private RadioGroup headerGroup;
	
	private SectionsPagerAdapter mAdapter;
	/** 装载fragment对象的list */
	private List<Fragment> listfrag = new ArrayList<Fragment>();
	
	private TextView tvOperate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weik);
		res = getResources();
		// The header is set up before the fragments are created, which is why gotoWeikeSift and
		// gotoPubWeikeSift check their fields for null.
		initHeaderView(savedInstanceState);
		headerViewLayout = findViewById(R.id.weik_header);
		
		tweetWeiKeFragment = new WeiKeInSchoolView();
		// Each fragment gets its own listener, but all of them toggle the same header layout.
		tweetWeiKeFragment.setDisplayHeaderViewListener(newHeaderListener());
		
		tweetPubWeiKeFragment = new WeiKeOutPubView();
		tweetPubWeiKeFragment.setDisplayHeaderViewListener(newHeaderListener());
		
		// List order fixes the page positions: index 0 is the in-school fragment (WEIKE_SIFT) and
		// index 1 the public one (WEIKE_SIFT_PUB). instantiateItem casts by that order.
		listfrag.add(tweetWeiKeFragment);
		listfrag.add(tweetPubWeiKeFragment);
		
		mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this, ViewType.TWEET_PUBLIC_WEIKE);
		headerView.onCreate(savedInstanceState);
		headerGroup = headerView.getStudyRadioGroup();
		headerGroup.setVisibility(View.VISIBLE);
		headerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_homework maps to page 0 and rb_course to page 1. The onPageSelected that
                // follows re-checks the button that is already checked, so the two callbacks
                // settle after one round.
                switch (checkedId) {
                    case R.id.rb_course:
                    	weikeSiftFlag = WEIKE_SIFT_PUB;
                        mPager.setCurrentItem(WEIKE_SIFT_PUB);
                        break;
                    case R.id.rb_homework:
                    	weikeSiftFlag = WEIKE_SIFT;
                        mPager.setCurrentItem(WEIKE_SIFT);
                        break;
                    default: break;
                }
            }
        });
		
		final RadioButton homeworkButton = (RadioButton)headerGroup.findViewById(R.id.rb_homework);
        final RadioButton courseButton = (RadioButton)headerGroup.findViewById(R.id.rb_course);
        homeworkButton.setText(getString(R.string.tv_in_weike_sift));
        courseButton.setText(getString(R.string.tv_out_weike_sift));
        
        ritBack.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
			}
        });
        
        tvOperate = headerView.getOperateTextView();
		tvOperate.setVisibility(View.VISIBLE);
		tvOperate.setText(res.getString(R.string.tv_sort));
		tvOperate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// For example, after a swipe to page 1, onPageSelected set the flag to 1, so the
				// public fragment's startActivity runs.
				if(weikeSiftFlag == WEIKE_SIFT){
					gotoWeikeSift();
				}else{
					gotoPubWeikeSift();
				}
			}
		});
	}
	
	private void gotoWeikeSift(){
		if(tweetWeiKeFragment != null)
			tweetWeiKeFragment.startActivity();
	}
	
	private void gotoPubWeikeSift(){
		if(tweetPubWeiKeFragment != null)
			tweetPubWeiKeFragment.startActivity();
	}
	
	/**
	 * display(false) uses GONE, so the hidden header gives its space to the pager.
	 */
	private DisplayHeaderViewListener newHeaderListener(){
		return new DisplayHeaderViewListener() {
			
			@Override
			public void display(boolean display) {
				if(display)
					headerViewLayout.setVisibility(View.VISIBLE);
				else
					headerViewLayout.setVisibility(View.GONE);
			}
		};
	}
	
	//page切换通知类
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions other than 0 and 1 leave the flag and the buttons unchanged.
			switch(position){
				case WEIKE_SIFT:
					weikeSiftFlag = WEIKE_SIFT;
					headerGroup.check(R.id.rb_homework);
					break;
				case WEIKE_SIFT_PUB:
					weikeSiftFlag = WEIKE_SIFT_PUB;
					headerGroup.check(R.id.rb_course);
					break;
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int i) {
		}

	}
	
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		 
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the instances held in listfrag; instantiateItem keeps listfrag and the fields
			// above in step with fragments restored from saved state.
			return listfrag.get(i);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// When restoring saved state, FragmentStatePagerAdapter can return a fragment rebuilt
			// by the FragmentManager instead of calling getItem, so it may differ from the one
			// held in listfrag.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			if(f != listfrag.get(position)){
				// The list, the field and the listener are re-pointed so that header toggling and
				// the sort text reach the instance actually shown.
				listfrag.set(position, f);
				// Any position other than 0 is treated as the public page.
				if(position == WEIKE_SIFT){
					tweetWeiKeFragment = (WeiKeInSchoolView) f;
					tweetWeiKeFragment.setDisplayHeaderViewListener(newHeaderListener());
				}else{
					tweetPubWeiKeFragment = (WeiKeOutPubView) f;
					tweetPubWeiKeFragment.setDisplayHeaderViewListener(newHeaderListener());
				}
			}
			return f;
		}

		@Override
		public int getCount() {
			// This is 2, as onCreate adds exactly two fragments.
			return listfrag.size();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity directly and returns true so the event is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
