/*
 * Screen for managing who a shared folder is shared with. It needs a folder id extra, loads
 * members page by page into a pull-to-refresh list, adds contacts picked in a contacts picker
 * fragment, and has a choose mode in which checked members can be removed. Add and remove both end
 * in OperateListener, which on success leaves choose mode and starts a list refresh. A new load
 * cancels one that is still running, while a second add or remove is dropped while one of the same
 * kind runs.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.adapter.EduShareDetailAdapter;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;
import cn.com.belterix.educlouddisk.bean.EduDiskShareUsersResult;
import cn.com.belterix.educlouddisk.bean.EduShareDetailModel;
import cn.com.belterix.educlouddisk.task.AddPersonShareUsersTask;
import cn.com.belterix.educlouddisk.task.GetPersonShareUsersTask;
import cn.com.belterix.educlouddisk.task.RemovePersonShareUsersTask;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教育云盘-个人共享文件夹的用户管理：查看成员，添加成员（平台通讯录选人），选择成员移除。
 * 参数："folder_id"
 */
public class EduDiskPersonShareUsersActivity extends BaseActivity {
	/**
	 * Tell the response handler whether to replace the list or append to it.
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOADMORE = 2;

	private Activity activity;
	private String folderId;
	private IXListView listView;
	private View viewEmpty;
	private View llBottom;
	private TextView tvRemove;
	private TextView headerOperate;
	private EduShareDetailAdapter adapter;
	private List<EduShareDetailModel> datas = new ArrayList<>();
	/**
	 * 1-based page number, increased before a load-more request and reset to 1 by pull to refresh.
	 */
	private int page = 1;
	/**
	 * Page size; a page shorter than this is treated as the last page.
	 */
	private int per_page = 10;
	/**
	 * Handed to the contacts picker so the tree nodes it caches are reused across openings while
	 * this screen lives.
	 */
	private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<>();

	private GetPersonShareUsersTask getPersonShareUsersTask;
	private AddPersonShareUsersTask addPersonShareUsersTask;
	private RemovePersonShareUsersTask removePersonShareUsersTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_disk_person_share_users);
		activity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			folderId = bundle.getString("folder_id");
		}
		// Without a folder id no request can be made, so the screen closes at once.
		if (StringUtils.isEmpty(folderId)) {
			finish();
			return;
		}

		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText("用户管理");
		View headerPlus = findViewById(R.id.header_plus);
		headerPlus.setVisibility(View.VISIBLE);
		headerPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSelectUsers();
			}
		});
		headerOperate = (TextView) findViewById(R.id.header_operate);
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setText("移除");
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header button toggles choose mode; setChooseModel flips its label between
				// remove and cancel.
				setChooseModel(!adapter.isChooseModel());
			}
		});
		llBottom = findViewById(R.id.ll_bottom);
		tvRemove = (TextView) findViewById(R.id.tv_remove);
		tvRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeUsers(adapter.getSelectedItem());
			}
		});

		viewEmpty = findViewById(R.id.view_empty);
		listView = (IXListView) findViewById(R.id.listview);
		adapter = new EduShareDetailAdapter(activity);
		adapter.setListener(new EduShareDetailAdapter.ClickListener() {
			@Override
			public void onItemChooseClick(EduShareDetailModel item) {
				// Shows the current count of checked members. Example: three checked reads 移除(3).
				tvRemove.setText("移除(" + adapter.getSelectedItem().size() + ")");
			}
		});
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getUsers(TYPE_REFRESH);
			}
		});
		listView.setPullLoadEnable(new LoadMoreListener());
		listView.startRefresh();
	}

	private class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
			page++;
			getUsers(TYPE_LOADMORE);
		}
	}

	private void setChooseModel(boolean choose) {
		adapter.setChooseModel(choose);
		// Leaving choose mode also clears every check, so the remove button count resets to 0.
		if (!choose) {
			adapter.chooseAll(false);
		}
		headerOperate.setText(choose ? "取消" : "移除");
		llBottom.setVisibility(choose ? View.VISIBLE : View.GONE);
		tvRemove.setText("移除(" + adapter.getSelectedItem().size() + ")");
	}

	private void getUsers(final int type) {
		// A running load is cancelled before the new one starts, so only one load request runs at
		// a time.
		if (getPersonShareUsersTask != null && getPersonShareUsersTask.getStatus() == AsyncTask.Status.RUNNING) {
			getPersonShareUsersTask.cancel(true);
		}
		// The captured page lets the failure handler tell whether page still refers to this
		// request.
		final int requestPage = page;
		getPersonShareUsersTask = new GetPersonShareUsersTask(folderId, page, per_page);
		getPersonShareUsersTask.setTaskListener(new BaseTask.TaskListener<EduDiskShareUsersResult>() {
			@Override
			public void onSuccess(EduDiskShareUsersResult result) {
				listView.stopRefresh();
				listView.stopLoadMore();
				// A null result or null data is handled as an empty page.
				List<EduShareDetailModel> list = result != null && result.getData() != null
						? result.getData() : new ArrayList<EduShareDetailModel>();
				if (type == TYPE_REFRESH) {
					datas.clear();
				}
				datas.addAll(list);
				// Example: with per_page 10, a page of 7 disables load more, while a full page of
				// 10 enables it again after an earlier short page turned it off.
				if (list.size() < per_page) {
					listView.disablePullLoad();
				} else {
					listView.setPullLoadEnable(new LoadMoreListener());
				}
				adapter.setList(datas);
				viewEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// A failed load-more rolls page back so the next attempt asks for the same page;
				// the requestPage check keeps a later increment from being undone, and page never
				// drops below 1 here.
				if (type == TYPE_LOADMORE && page == requestPage && page > 1) {
					page--;
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				viewEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getPersonShareUsersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 从通讯录选择要添加的成员，已是成员的默认勾选
	 */
	private void toSelectUsers() {
		PlatContactsSelectFragment fragment = new PlatContactsSelectFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("isfrom", PlatContactsSelectFragment.FROM_JYYP_PERSON_SHARE);
		bundle.putBoolean("isDistrict", false);
		fragment.setArguments(bundle);
		fragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
			@Override
			public TreeNodeDTO getCacheData(String key) {
				return cacheTreeNode.get(key);
			}

			@Override
			public void cacheData(String key, TreeNodeDTO value) {
				cacheTreeNode.put(key, value);
			}
		});
		fragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {
			@Override
			public List<TreeNodeDTO> getSelected() {
				// Every current member is passed to the picker as preselected, with both id and
				// user id set to the member's user id.
				List<TreeNodeDTO> selected = new ArrayList<>();
				for (EduShareDetailModel model : datas) {
					TreeNodeDTO node = new TreeNodeDTO();
					node.setId(model.getUser_id());
					node.setUserId(model.getUser_id());
					selected.add(node);
				}
				return selected;
			}

			@Override
			public void onSelected(List<TreeNodeDTO> list) {
				if (list == null || list.isEmpty()) {
					return;
				}
				StringBuilder ids = new StringBuilder();
				for (TreeNodeDTO node : list) {
					// Picked nodes without a user id are skipped, and existing members are
					// filtered out, so only new users are sent.
					if (StringUtils.isEmpty(node.getUserId())) {
						continue;
					}
					boolean exists = false;
					for (EduShareDetailModel model : datas) {
						if (node.getUserId().equals(model.getUser_id())) {
							exists = true;
							break;
						}
					}
					if (!exists) {
						// Builds a comma-separated list and cuts the final comma before the call.
						// Example: users a and b give "a,b".
						ids.append(node.getUserId()).append(",");
					}
				}
				// If every picked user is already a member, no request is sent.
				if (ids.length() > 0) {
					addUsers(ids.substring(0, ids.length() - 1));
				}
			}
		});
		UIhelper.addFragmentToStack(this, fragment);
	}

	private void addUsers(String userIds) {
		// A second add while one is running is dropped, not queued.
		if (addPersonShareUsersTask != null && addPersonShareUsersTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		addPersonShareUsersTask = new AddPersonShareUsersTask(folderId, userIds);
		addPersonShareUsersTask.setTaskListener(new OperateListener());
		addPersonShareUsersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void removeUsers(List<EduShareDetailModel> selected) {
		if (selected == null || selected.isEmpty()) {
			FoxToast.showWarning(activity, "请选择要移除的成员", Toast.LENGTH_SHORT);
			return;
		}
		if (removePersonShareUsersTask != null && removePersonShareUsersTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (EduShareDetailModel model : selected) {
			ids.append(model.getUser_id()).append(",");
		}
		// Uses the same comma-joined format as adding; the empty case is rejected above, so there
		// is always a trailing comma to cut.
		removePersonShareUsersTask = new RemovePersonShareUsersTask(folderId, ids.substring(0, ids.length() - 1));
		removePersonShareUsersTask.setTaskListener(new OperateListener());
		removePersonShareUsersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 添加、移除成员后的处理：成功则刷新列表
	 */
	private class OperateListener implements BaseTask.TaskListener<EduDiskOperateResult> {
		@Override
		public void onSuccess(EduDiskOperateResult result) {
			// Only an explicit success flag counts; otherwise the server message is shown, or a
			// generic failure text when there is no result.
			if (result != null && result.isSuccess()) {
				FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
				setChooseModel(false);
				listView.startRefresh();
			} else {
				FoxToast.showWarning(activity, result != null ? result.getMessage() : "操作失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the load task is checked here; it is cancelled if it is still running.
		if (getPersonShareUsersTask != null && getPersonShareUsersTask.getStatus() == AsyncTask.Status.RUNNING) {
			getPersonShareUsersTask.cancel(true);
		}
	}
}
