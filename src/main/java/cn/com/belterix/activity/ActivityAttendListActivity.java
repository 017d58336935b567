/*
 * Shows the paged list of attendees for one activity, whose id comes from the launching intent.
 * onCreate builds the header, adapter and refresh listener, then loads page 1. Pull-to-refresh
 * resets to page 1 and load-more increments the page, and both go through requestData, which
 * cancels a running request before starting a new background task. A result replaces the list on
 * page 1 and is appended on later pages. The adapter then draws each row with an avatar, name and
 * role icon, and tapping an avatar opens that user's signature screen. mCurrentPage and
 * mAttendList are shared by the task listener, the adapter and the refresh listener.
 */
package cn.com.belterix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.AttendBean;
import cn.com.belterix.activity.bean.AttendListBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.ViewHolderUtil;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.ViewType;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityAttendListActivity extends BaseActivity {
	@Bind(R.id.rlv_attend_list)
	RefreshListView rlv_attend_list;
	@Bind(R.id.layout_no_data)
	LinearLayout layout_no_data;

	private HeaderView mHeaderView;
	private AttendListAdapter mAdapter;
	private List<AttendBean> mAttendList;
	private int mCurrentPage;
	/**
	 * Page size sent to the server; a page with fewer rows than this is taken as the end of the
	 * data.
	 */
	private int PAGE_LIMIT = 20;
	private Context mContext;
	private BaseTask<Void, AttendListBean> requestDataTask;
	private long mActivityId;
	private ActivityApiImpl api = new ActivityApiImpl();
	private BitmapManager bitmapManager;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attend_list);
		mContext = this;
		// Used in getView to supply the host part of each avatar URL.
		httpUtils =  (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		initHeaderView(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The key is spelled "ativityId", and callers must use that exact spelling; without it
			// the id stays 0.
			mActivityId = bundle.getLong("ativityId", 0);
		}
		bitmapManager = AppContext.getInstance().getBitmapManager();
		mAttendList = new ArrayList<AttendBean>();
		mAdapter = new AttendListAdapter();
		rlv_attend_list.setAdapter(mAdapter);
		rlv_attend_list.setOnTaskDoingListener(new MyTaskDoingListener());
		// Pages are 1-based, and page 1 is the one whose result replaces the list instead of being
		// appended.
		mCurrentPage = 1;
		requestData();
	}

	private void initHeaderView(Bundle savedInstanceState) {
		mHeaderView = new HeaderView(ActivityAttendListActivity.this,
				ViewType.ACTIVITY_BRIEF_INTRODUCTION);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(getString(R.string.attends));
		mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
			@Override
			public boolean onClick(View v) {
				return false;
			}
		});
	}

	private void requestData() {
		// Stops an in-flight request before starting another, for example when a refresh arrives
		// during load-more. A task that is finished or still pending is not cancelled; it is just
		// no longer referenced.
		if (requestDataTask != null
				&& requestDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			requestDataTask.cancel(true);
		}

		requestDataTask = new BaseTask<Void, AttendListBean>() {
			@Override
			protected AttendListBean doInBackground(Void... params) {
				AttendListBean attendListBean = null;
				try {
					attendListBean = api.requestAttendList(mActivityId,
							mCurrentPage, PAGE_LIMIT);
				} catch (Exception e) {
					// On error the exception is published as progress and null is returned.
					// onSuccess handles a null result with the same branch as an unsuccessful
					// response.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return attendListBean;
			}
		};

		requestDataTask.setTaskListener(new BaseTask.TaskListener<AttendListBean>() {
			@Override
			public void onSuccess(AttendListBean result) {
				// The refresh indicator is ended first, whatever the outcome.
				rlv_attend_list.refreshingDataComplete();
				if (result != null && result.isSuccess()) {
					List<AttendBean> attendList = result.getList();
					if (attendList != null && !attendList.isEmpty()) {
						if (mCurrentPage == 1) {
							// The adapter reads mAttendList directly, so replacing the reference
							// here is enough for it to see the new page.
							mAttendList = attendList;
						} else {
							mAttendList.addAll(attendList);
						}
						mAdapter.notifyDataSetChanged();
						layout_no_data.setVisibility(View.GONE);
						rlv_attend_list.loadMoreDataComplete();
						// With PAGE_LIMIT 20, a page of 13 rows turns load-more off and a page of
						// 20 leaves it on. A final page of exactly 20 rows therefore needs one
						// more, empty fetch before loading stops.
						if (attendList.size() < PAGE_LIMIT) {
							rlv_attend_list.noMoreDataToBeLoaded();
						}
					} else {
						rlv_attend_list.loadMoreDataComplete();
						rlv_attend_list.noMoreDataToBeLoaded();
						// An empty later page keeps the rows already shown; only an empty first
						// page shows the no-data view.
						if (mCurrentPage == 1) {
							layout_no_data.setVisibility(View.VISIBLE);
						}
					}
				} else {
					rlv_attend_list.loadMoreDataComplete();
					rlv_attend_list.noMoreDataToBeLoaded();
					if (mCurrentPage == 1) {
						layout_no_data.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// Failure only shows a toast; the page number and list indicators are left as they
				// are.
				FoxToast.showException(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_SHORT);
			}
		});
		requestDataTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class AttendListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Guards against a null list so the list view can ask for a count before any data
			// arrives.
			return mAttendList == null ? 0 : mAttendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAttendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every child view below must be reset for the new position.
			// ViewHolderUtil.get looks up each child by id within this row.
			if (convertView == null) {
				convertView = View.inflate(ActivityAttendListActivity.this,
						R.layout.attend_list_item, null);
			}
			ImageView headImage = (ImageView) ViewHolderUtil.get(convertView,
					R.id.iv_attend_item);
			TextView name = (TextView) ViewHolderUtil.get(convertView,
					R.id.tv_attend_item_name);
			ImageView attend_iv_r = (ImageView) ViewHolderUtil.get(convertView,
					R.id.iv_attend_item_role);
			final AttendBean bean = mAttendList.get(position);
			final long uid = bean.getUid();
			final String nameString = bean.getName();
			String host = httpUtils.getHost();
			String seq = String.valueOf(uid);
			// The avatar URL is built from the server host and the user id as a string, e.g. uid
			// 42 gives seq "42".
			String avatarUrl = Constants.buildAvatarUrl(host,seq);
			bitmapManager.displayAvatarImage(avatarUrl, headImage);
			headImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The user id is passed as a string, not a long, under this key.
					intent.putExtra("key_user_center_id", String.valueOf(uid));
					intent.putExtra(SignatureActivity.NAME, nameString);
					intent.setClass(ActivityAttendListActivity.this,
							SignatureActivity.class);
					startActivity(intent);
				}
			});
			name.setText(bean.getName());
			// For a role other than these four values, the icon is cleared.
			String role = bean.getRole();
			if ("teacher".equals(role)) {
				attend_iv_r.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.icon_role_teacher));
			} else if ("student".equals(role)) {
				attend_iv_r.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.icon_role_student));
			} else if ("parent".equals(role)) {
				attend_iv_r.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.icon_role_parent));
			} else if ("admin".equals(role)) {
				attend_iv_r.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.icon_role_friend));
			} else {
				// Clearing matters because a recycled row may still show the previous user's role
				// icon.
				attend_iv_r.setImageDrawable(null);
			}
			return convertView;
		}
	}

	private class MyTaskDoingListener implements
			RefreshListView.OnTaskDoingListener {
		@Override
		public void refreshingData(RefreshListView listView) {
			// Re-enables load-more, which an earlier short or empty page may have switched off,
			// before reloading from page 1.
			mCurrentPage = 1;
			rlv_attend_list.setExistMoreData(true);
			requestData();
		}

		@Override
		public void loadMoreData(RefreshListView listView) {
			// The page number is raised before the request, so after page 1 the next load-more
			// asks for page 2.
			mCurrentPage++;
			requestData();
		}
	}
}
