/*
 * Shows a swipeable full-screen gallery of the images passed in the launching intent, one
 * ImageDetailFragment per URL. onCreate must run initData before initView, because initView builds
 * the adapter from the fields initData fills. The adapter's getItem reads the thumbnail arrays
 * from this activity. A page listener keeps a "current of total" indicator, which is visible only
 * when the intent carries no audio parameters.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.HackyViewPager;
import com.iflytek.utilities.ImageDetailFragment;

public class ImagePagerView extends InsideActivity {

	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_THUMB_IMAGE_WIDTHS = "thumb_image_height";
	public static final String EXTRA_THUMB_IMAGE_HEIGHTS = "thumb_image_width";
	public static final String EXTRA_THUMB_IMAGE_URLS = "thumb_image_urls";
	public static final String EXTRA_IMAGE_TYPE = "image_type";
	public static final String EXTRA_ATTACH_ID = "attach_id";
	public static final String EXTRA_AUDIO_IMAGE = "image_audio";

	public static final String KEY_AUDIO_NAME = "audioname";
	public static final String KEY_AUDIO_SOURCE = "audiosource";
	public static final String KEY_AUDIO_DURATION = "duration";
	public static final String KEY_AUDIO_ISONLINE = "isonline";

	private static String TAG = "ImagePagerView";
	private static final String STATE_POSITION = "STATE_POSITION";

	private String[] urls;
	private String[] thumbUrls;

	private int type;
	private int attachId;
	/**
	 * Page to open. It starts as the intent's index and is replaced by the saved page when the
	 * activity is recreated.
	 */
	private int savedPagerPosition;

	private EClassApplication app;

	private TextView indicator;
	private HackyViewPager mPager;
	ImagePagerAdapter mAdapter;
	/**
	 * A non-empty value hides the indicator and shows the audio player in its place.
	 */
	private String audioParams = "";
	private AudioPlayView mImageAudioPlayView;

	/**
	 * Matched to urls by position; either array may be null or shorter than urls.
	 */
	private int[] thumbImageWidths;
	private int[] thumbImageHeights;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		app = (EClassApplication) getApplicationContext();
		// A null current user would throw here.
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		initData();
		initView(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets initView reopen this page after recreation instead of the intent's index.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	public void initData() {
		// Missing extras give page 0, type 0 and attachId -1; missing array or string extras give
		// null.
		savedPagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		type = getIntent().getIntExtra(EXTRA_IMAGE_TYPE, 0);
		attachId = getIntent().getIntExtra(EXTRA_ATTACH_ID, -1);
		audioParams = getIntent().getStringExtra(EXTRA_AUDIO_IMAGE);
		thumbImageWidths = getIntent().getIntArrayExtra(EXTRA_THUMB_IMAGE_WIDTHS);
		thumbImageHeights = getIntent().getIntArrayExtra(EXTRA_THUMB_IMAGE_HEIGHTS);
		thumbUrls = getIntent().getStringArrayExtra(EXTRA_THUMB_IMAGE_URLS);
	}

	private void initView(Bundle savedInstanceState) {
		mPager = (HackyViewPager) findViewById(R.id.pager);
		// Only type 1 turns saving off: type 0 gives canImageSave true, type 1 gives false.
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls, type != 1, attachId);
		mPager.setAdapter(mAdapter);
		// Keeps two pages on each side of the current one alive, so swiping to a neighbour needs
		// no rebuild.
		mPager.setOffscreenPageLimit(2);
		indicator = (TextView) findViewById(R.id.indicator);
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		mImageAudioPlayView = (AudioPlayView) findViewById(R.id.audioplayview_image_play);
		// isEmpty treats a null extra and an empty one alike.
		if (!TextUtils.isEmpty(audioParams)) {
			indicator.setVisibility(View.GONE);
			mImageAudioPlayView.setVisibility(View.VISIBLE);
			mImageAudioPlayView.initData(audioParams);
		} else {
			indicator.setVisibility(View.VISIBLE);
			mImageAudioPlayView.setVisibility(View.GONE);
			indicator.setText(text);
		}
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so position 1 of 5 reads as page 2. The text updates
				// even while the indicator is hidden.
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Runs after the adapter is set, so setCurrentItem has pages to select.
		if (savedInstanceState != null) {
			savedPagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(savedPagerPosition);
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public String[] fileList;
		private boolean canImageSave = false;
		private int attachId;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList, boolean canImageSave, int attachId) {
			super(fm);
			this.fileList = fileList;
			this.canImageSave = canImageSave;
			this.attachId = attachId;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			int thumbWidth = 0;
			int thumbHeight = 0;
			String thumbUrl = null;
			// The pager only asks for positions below getCount, so this index is in range.
			String url = fileList[position];
			// Thumbnail data is optional per position. With three URLs and two widths, position 2
			// gets width 0.
			if (thumbImageWidths != null && thumbImageWidths.length > position) {
				thumbWidth = thumbImageWidths[position];
			}
			if (thumbImageHeights != null && thumbImageHeights.length > position) {
				thumbHeight = thumbImageHeights[position];
			}
			if (thumbUrls != null && thumbUrls.length > position) {
				thumbUrl = thumbUrls[position];
			}
			return ImageDetailFragment.newInstance(url, canImageSave, attachId, thumbUrl, thumbWidth, thumbHeight);
		}

	}

}
