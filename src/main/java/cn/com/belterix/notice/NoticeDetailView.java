package cn.com.belterix.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知详情：左右滑动浏览通知列表（NoticeFragment 共享给 AppContext 的那份），从点击的位置开始；
 * 滑到最后一条且列表还有更多时加载下一页。
 */
public class NoticeDetailView extends BaseActivity {

	private static final int PAGE_SIZE = 15;

	private AppContext appContext;
	private ViewPager viewPager;
	private TextView titleView;
	private DetailPagerAdapter pagerAdapter;
	private List<TweetItem> items;
	private boolean isExistMoreData;
	private int currentPage;
	private boolean isMyPub;
	private BaseTask<Void, List<TweetItem>> loadMoreTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail_view);
		appContext = AppContext.getInstance();
		items = appContext.getNoticeItems();
		if (items == null) {
			items = new ArrayList<TweetItem>();
		}
		// NoticeFragment 传来的是列表里的位置，算上了列表顶部的下拉刷新头
		int position = getIntent().getIntExtra("position", 0) - 1;
		isExistMoreData = getIntent().getBooleanExtra("isExistMoreData", false);
		currentPage = getIntent().getIntExtra("currentPage", 1);
		isMyPub = getIntent().getBooleanExtra("isMyPub", false);

		titleView = (TextView) findViewById(R.id.header_title);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.notice_detail_pager);
		pagerAdapter = new DetailPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
				if (position == items.size() - 1 && isExistMoreData) {
					loadMore();
				}
			}
		});
		if (position >= 0 && position < items.size()) {
			viewPager.setCurrentItem(position, false);
		}
		updateTitle();
	}

	/** 某条通知的详情加载完后由 NoticeDetailFragment 调用：阅读状态等可能已变，刷新页面与标题 */
	public void refresh() {
		pagerAdapter.notifyDataSetChanged();
		updateTitle();
	}

	private void updateTitle() {
		if (items.isEmpty()) {
			titleView.setText(R.string.notice_tv_title);
		} else {
			titleView.setText(getString(R.string.notice_tv_title) + "(" + (viewPager.getCurrentItem() + 1) + "/"
					+ items.size() + ")");
		}
	}

	/** 加载下一页通知并追加到列表 */
	private void loadMore() {
		if (loadMoreTask != null && loadMoreTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		loadMoreTask = new BaseTask<Void, List<TweetItem>>() {
			@Override
			protected List<TweetItem> doInBackground(Void... params) {
				Pager<TweetItem> pager = new Pager<TweetItem>(PAGE_SIZE, currentPage + 1);
				try {
					new NoticeApiImpl().loadSimpleNoticeList(appContext.getHost().getId(), pager, isMyPub,
							NoticeDetailView.this);
				} catch (Exception e) {
					return null;
				}
				return pager.getContent();
			}
		};
		loadMoreTask.setTaskListener(new BaseTask.TaskListener<List<TweetItem>>() {
			public void onSuccess(List<TweetItem> result) {
				if (result == null) {
					return;
				}
				currentPage++;
				isExistMoreData = result.size() >= PAGE_SIZE;
				if (!CollectionUtils.isEmpty(result)) {
					items.addAll(result);
					pagerAdapter.notifyDataSetChanged();
					updateTitle();
				}
			}

			public void onFailed(HttpConnectException e) {
			}
		});
		loadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class DetailPagerAdapter extends FragmentStatePagerAdapter {

		DetailPagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return NoticeDetailFragment.newInstance(items.get(position), false);
		}

		@Override
		public int getCount() {
			return items.size();
		}
	}
}
