/*
 * Shows the store's apps in a paged ListView and lets the user add or remove each one. loadApps
 * fetches a page on a background task and either replaces the shared apps list (page 1) or appends
 * to it, while page and hasMore record how far loading got. The scroll listener uses page and
 * hasMore to ask for the next page. operate sends an add or remove request for one app and, on
 * success, flips that app's status in place. Returning OK from the details screen reloads from
 * page 1, and onDestroy cancels both tasks and dismisses the loading dialog.
 */
package cn.com.belterix.appstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.appstore.api.AppApiImpl;
import cn.com.belterix.appstore.bean.AppListResult;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用仓库：分页列出可用的应用，可直接添加/移除，点击进入应用详情。
 */
public class AppStoreActivity extends BaseActivity {

	/**
	 * Requested page size. A page that returns fewer items than this is taken as the last one.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Request code for the details screen, checked again in onActivityResult.
	 */
	private static final int REQUEST_DETAILS = 1;

	private AppApiImpl api = new AppApiImpl();
	private ListView listView;
	private TextView emptyView;
	private AppListAdapter adapter;
	private LoadingDialog dialogLoading;
	/**
	 * Backing list shared with the adapter by reference. It is changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private final List<ClassApp> apps = new ArrayList<ClassApp>();
	/**
	 * Last page loaded successfully. It is updated only in onSuccess, so a failed page is not
	 * counted.
	 */
	private int page = 1;
	/** 上一页满页时才继续加载 */
	private boolean hasMore = true;
	/**
	 * Only one list load is meant to be in flight; both the scroll listener and loadApps check its
	 * status.
	 */
	private BaseTask<Void, AppListResult> loadTask;
	/**
	 * Last add or remove request. A new one is refused while this one is still running.
	 */
	private BaseTask<Void, MsgResult> operateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_store_layout);
		((TextView) findViewById(R.id.header_title)).setText(R.string.opmore);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialogLoading = new LoadingDialog(this);
		listView = (ListView) findViewById(R.id.app_store_list);
		emptyView = (TextView) findViewById(R.id.app_store_empty);
		adapter = new AppListAdapter(this);
		adapter.setList(apps);
		// The button acts only on status "0" (add) and "1" (remove); a tap on any other status has
		// no effect.
		adapter.setClickListener(new AppListAdapter.ClickListener() {
			@Override
			public void onFunctionBtnClick(ClassApp item, int position, View view) {
				// 未授权的应用不可操作
				if ("0".equals(item.getAppStatus())) {
					operate(item, true);
				} else if ("1".equals(item.getAppStatus())) {
					operate(item, false);
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes apps directly, which matches the rows because the adapter shows
				// the same list.
				ClassApp app = apps.get(position);
				Intent intent = new Intent(AppStoreActivity.this, AppDetailsActivity.class);
				intent.putExtra("app", app);
				startActivityForResult(intent, REQUEST_DETAILS);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads the next page once the last row is on screen. For example, with 20 rows,
				// first visible 12 and 8 visible, 12 + 8 >= 20 starts page 2. totalItemCount > 0
				// stops an empty list from triggering a load, and the running check stops repeated
				// onScroll calls from starting duplicate loads.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore
						&& (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
					loadApps(page + 1);
				}
			}
		});
		// The first page loads with the loading dialog shown.
		loadApps(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页中添加或移除过应用，重新加载
		if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK) {
			loadApps(1);
		}
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// The list request is interrupted outright, unlike operateTask below.
			loadTask.cancel(true);
		}
		if (operateTask != null) {
			// 不中断请求，已点的添加或移除仍发到服务端，只是不再回调
			operateTask.cancel(false);
		}
		// Dismissed here so the dialog window does not outlive the activity.
		dialogLoading.dismiss();
		super.onDestroy();
	}

	/** 加载第 pageNo 页，第 1 页替换列表，之后的页追加 */
	private void loadApps(final int pageNo) {
		// A new request replaces a running one. For example, a page-1 reload after returning from
		// details discards a pending next-page append.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		// Only the first page blocks the screen with the dialog; later pages load quietly while
		// scrolling.
		if (pageNo == 1) {
			dialogLoading.show();
		}
		loadTask = new BaseTask<Void, AppListResult>() {
			@Override
			protected AppListResult doInBackground(Void... params) {
				try {
					return api.getAppList(null, null, null, pageNo, PAGE_SIZE);
				} catch (HttpConnectException e) {
					// On a connection error the exception is published and null is returned, and
					// onSuccess ignores a null result.
					publishProgress(e);
				}
				return null;
			}
		};
		loadTask.setTaskListener(new BaseTask.TaskListener<AppListResult>() {
			public void onSuccess(AppListResult result) {
				dialogLoading.hide();
				if (result == null) {
					return;
				}
				if (!result.isSuccess()) {
					FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
					return;
				}
				// Page 1 clears the list only after a successful response, so a failed reload
				// keeps the old rows on screen.
				if (pageNo == 1) {
					apps.clear();
				}
				List<ClassApp> list = result.getList();
				if (!CollectionUtils.isEmpty(list)) {
					apps.addAll(list);
				}
				page = pageNo;
				// With PAGE_SIZE 20, a full page of 20 keeps hasMore true, while 7 items or a null
				// list sets it false and stops scroll loading.
				hasMore = list != null && list.size() >= PAGE_SIZE;
				adapter.notifyDataSetChanged();
				// Shown when no app remains after the merge, including when the first page comes
				// back empty.
				emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
			}

			public void onFailed(HttpConnectException e) {
				dialogLoading.hide();
				// After a failure, scrolling no longer loads more pages; only a later successful
				// load sets hasMore again.
				hasMore = false;
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 添加（add 为 true）或移除应用，成功后改变列表中该应用的状态 */
	private void operate(final ClassApp item, final boolean add) {
		// Taps made while an add or remove is running are dropped, so two operate requests never
		// overlap.
		if (operateTask != null && operateTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		dialogLoading.show();
		operateTask = new BaseTask<Void, MsgResult>() {
			@Override
			protected MsgResult doInBackground(Void... params) {
				try {
					return add ? api.addApp(item.getId()) : api.removeApp(item.getId());
				} catch (HttpConnectException e) {
					publishProgress(e);
				}
				return null;
			}
		};
		operateTask.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			public void onSuccess(MsgResult result) {
				dialogLoading.hide();
				if (result == null) {
					return;
				}
				if (result.isSuccess()) {
					// Updates the item in place, so the adapter's button follows the new status
					// without reloading the list.
					item.setAppStatus(add ? "1" : "0");
					adapter.notifyDataSetChanged();
					FoxToast.showToast(getApplicationContext(), add ? "添加成功" : "移除成功", Toast.LENGTH_SHORT);
				} else {
					FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			public void onFailed(HttpConnectException e) {
				dialogLoading.hide();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		operateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
