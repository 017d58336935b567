/*
 * Shows one paged tab of documents, not-done or done as chosen by the fragment arguments, loading
 * pages with GetDocumentListTask through pull-to-refresh and load-more. Starring and unstarring
 * run their own tasks and post EventBus events on success. Each registered instance, this one
 * included, updates its rows from those events in onEventMainThread, and on OPERATE_SUCCESS the
 * not-done tab also drops handled documents. The not-done total is kept in not_do_count and pushed
 * to the parent DocumentMainFragment's title. The fragment registers with the bus in onCreate,
 * then unregisters and cancels running tasks in onDestroyView.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.DocumentListAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentModel;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.task.DocumentRemoveFollowTask;
import cn.com.belterix.document.task.DocumentStartFollowTask;
import cn.com.belterix.document.task.GetDocumentListTask;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseFragment;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentListFragment extends BaseFragment {
	public static final String DOC_TYPE = "doc_type";
	public static final int DOC_TYPE_NOTDO = 1; //未处理公文
	public static final int DOC_TYPE_DO = 2; //已处理公文

	@Bind(R.id.listview)
	IXListView listView;
	@Bind(R.id.view_empty)
	View view_empty;

	private Activity ctx;
	private AppContext appContext;

	private GetDocumentListTask getDocumentListTask;
	private DocumentStartFollowTask documentStartFollowTask;
	private DocumentRemoveFollowTask documentRemoveFollowTask;
	private String startFollowId;
	private String removeFollowId;

	private DocumentListAdapter adapter;

	/**
	 * 1-based page number. Refresh resets it to 1, load-more raises it before the request, and a
	 * failed load-more lowers it again.
	 */
	private int page;
	private int per_page = 10;
	private int flag = 1; //1未处理公文 2已处理公文
	private String search = null;
	private List<DocumentModel> datas = new ArrayList<DocumentModel>();
	public static final int TYPE_REFRESH = 1; //刷新
	public static final int TYPE_LOADMORE = 2; //加载更多
	/**
	 * Passed to the list request. When it is 1, star events change which rows are in the list
	 * rather than only their star flag.
	 */
	private int follow = 0; //0不加星 1加星标
	/**
	 * Server total from the latest refresh of the not-done tab, lowered as rows leave that list.
	 */
	private int not_do_count = 0;

	View view;

	/**
	 * Needs the view to exist, since it calls listView. The refresh reloads from page 1 with the
	 * new star filter.
	 */
	public void setFollow(int follow) {
		this.follow = follow;
		listView.startRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		appContext = AppContext.getInstance();
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_document_list, container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Falls back to the not-done tab when the argument is missing.
			flag = bundle.getInt(DOC_TYPE, DOC_TYPE_NOTDO);
		}

		adapter = new DocumentListAdapter(ctx);
		adapter.setListener(new DocumentListAdapter.Listener() {
			@Override
			public void onItemClick(DocumentModel data) {
				Intent intent = new Intent(ctx, DocumentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", data.getId());
				bundle.putString("gwId", data.getGwId());
				bundle.putString("operateType", data.getOperateType());
				bundle.putString("follow", data.getFollow()); //1加星标 0不加
				bundle.putInt("flag", flag);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onItemStarClick(DocumentModel data, int pos) {
				// "1" means starred, so a tap toggles the star. Both calls pass item type 1.
				if (data.getFollow().equals("1")) {
					removeFollow(data.getGwId(), 1);
				} else {
					saveFollow(data.getGwId(), 1);
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(new RefreshListener());
		listView.setPullLoadEnable(new LoadMoreListener());
		// Loads the first page as soon as the view is built.
		listView.startRefresh();

		return view;
	}

	private class RefreshListener implements IXListViewRefreshListener {

		@Override
		public void onRefresh() {
			page = 1;
			getDocumentList(TYPE_REFRESH);
		}
	}

	private class LoadMoreListener implements IXListViewLoadMore {

		@Override
		public void onLoadMore() {
			page = page + 1;
			getDocumentList(TYPE_LOADMORE);
		}
	}

	/**
	 * A running list request is cancelled before a new one starts, so the earlier request is
	 * abandoned rather than left to run alongside.
	 */
	private void getDocumentList(final int type) {
		if (this.getDocumentListTask != null && this.getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.getDocumentListTask.cancel(true);
		}

		this.getDocumentListTask = new GetDocumentListTask(flag, page, per_page, search, follow);
		this.getDocumentListTask.setTaskListener(new BaseTask.TaskListener<DocumentListResult>() {

			@Override
			public void onSuccess(DocumentListResult result) {
				listView.stopRefresh();
				listView.stopLoadMore();
				// Refresh replaces all rows. The empty view follows the size of this page.
				if (type == TYPE_REFRESH) {
					if (result.getData().size() == 0) {
						updateEmptyStatus(true);
					} else {
						updateEmptyStatus(false);
					}
					listView.stopRefresh();
					listView.stopLoadMore();
					// A short page ends paging. With per_page 10, getting 7 rows disables
					// load-more. Getting exactly 10 keeps it on, even if no more rows exist.
					if (result.getData().size() < per_page) {
						listView.disablePullLoad();
					} else {
						listView.setPullLoadEnable(new LoadMoreListener());
					}
					datas.clear();
					datas.addAll(result.getData());

					adapter.setList(datas);

					// Only the not-done tab stores the total and updates the title. The cast needs
					// this fragment to be nested in a DocumentMainFragment.
					if (flag == 1) {
						not_do_count = result.getTotalCount();
						((DocumentMainFragment)getParentFragment()).setNotDoTitle(result.getTotalCount());
					}
				} else {
					// Load-more appends to the existing rows and applies the same short-page rule.
					if (result.getData().size() < per_page) {
						listView.disablePullLoad();
					} else {
						listView.setPullLoadEnable(new LoadMoreListener());
					}

					datas.addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(HttpConnectException t) {
				// Undoing the increment means the next load-more asks for the same page again:
				// page 3 fails, page goes back to 2, and the next attempt requests 3 again.
				if (type == TYPE_LOADMORE) {
					page = page - 1;
				}
				if (datas.size() == 0) {
					updateEmptyStatus(true);
				} else {
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showException(appContext, t.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		this.getDocumentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void updateEmptyStatus(boolean isEmpty) {
		if (isEmpty) {
			view_empty.setVisibility(View.VISIBLE);
		} else {
			view_empty.setVisibility(View.GONE);
		}
	}

	private void saveFollow(final String itemId, int itemType) {
		// A running star request is cancelled only when it is for the same document. A request for
		// another document keeps running, but this field no longer refers to it.
		if (this.documentStartFollowTask != null && this.documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING && itemId != null && itemId.equals(this.startFollowId)) {
			this.documentStartFollowTask.cancel(true);
		}

		this.documentStartFollowTask = new DocumentStartFollowTask(itemId, itemType);
		this.startFollowId = itemId;
		this.documentStartFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {

			@Override
			public void onSuccess(DocumentOperateResult result) {
				// The toast and event are sent only for a non-null result. The event carries the
				// gwId, which the handlers match against.
				if (result != null) {
					FoxToast.showToast(ctx, "已添加星标", Toast.LENGTH_SHORT);
					EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_START_FOLLOW, itemId));
				}
			}

			@Override
			public void onFailed(HttpConnectException t) {
				FoxToast.showException(appContext, t.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		this.documentStartFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void removeFollow(final String itemId, int itemType) {
		// Same rule as saveFollow: only a running unstar request for the same document is
		// cancelled.
		if (this.documentRemoveFollowTask != null && this.documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING && itemId != null && itemId.equals(this.removeFollowId)) {
			this.documentRemoveFollowTask.cancel(true);
		}

		this.documentRemoveFollowTask = new DocumentRemoveFollowTask(itemId, itemType);
		this.removeFollowId = itemId;
		this.documentRemoveFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {

			@Override
			public void onSuccess(DocumentOperateResult result) {
				if (result != null) {
					FoxToast.showToast(ctx, "已移除星标", Toast.LENGTH_SHORT);
					EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW, itemId));
				}
			}

			@Override
			public void onFailed(HttpConnectException t) {
				FoxToast.showException(appContext, t.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		this.documentRemoveFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The onEventMainThread name makes EventBus deliver these events on the main thread. delNum
	 * counts rows removed by an unstar event.
	 */
	public void onEventMainThread(BaseEvents events) throws InterruptedException, ParseException {
		int delNum = 0;
		switch (events.getType()) {
			case DocumentEventsConfig.DOCUMENT_START_FOLLOW:
				String star_add = (String)events.getData();
				// A starred-only list refreshes so the new row appears. Other lists just mark
				// every matching row as "1".
				if (follow == 1) {
					listView.startRefresh();
				} else {
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i).getGwId().equals(star_add)) {
							datas.get(i).setFollow("1");
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case DocumentEventsConfig.OPERATE_SUCCESS:
				// Only the not-done list drops a handled document and, when it held the row, lowers
				// the count in the title.
				if (flag == DOC_TYPE_NOTDO) {
					String gwId = (String) events.getData();
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i).getGwId().equals(gwId)) {
							// Only the first matching row is removed. The break also stops the
							// loop before the shifted indices matter. Predecrement passes the new
							// count, e.g. 12 becomes 11.
							datas.remove(i);
							((DocumentMainFragment)getParentFragment()).setNotDoTitle(--not_do_count);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW:
				String cancel_del = (String) events.getData();
				if (follow == 1) {
					// Removing through the iterator lets every matching row go without a
					// ConcurrentModificationException.
					Iterator it = datas.iterator();
					while(it.hasNext()) {
						DocumentModel model = (DocumentModel)it.next();

						if (model.getGwId().equals(cancel_del)) {
							delNum = delNum + 1;
							it.remove();
						}
					}
					// The empty view is shown once the last row is gone.
					if (datas.size() == 0) {
						updateEmptyStatus(true);
					}
					adapter.notifyDataSetChanged();

					// The title count, and the kept count that a handled document lowers, are reduced by
					// the number of rows actually removed.
					int titleCount = 0;
					if (flag == 1) {
						not_do_count = not_do_count - delNum;
						// The new title starts from the parent's shown count rather than
						// not_do_count. For example, a title of 8 with one row removed becomes 7.
						titleCount = ((DocumentMainFragment)getParentFragment()).getTitleCount();
						((DocumentMainFragment)getParentFragment()).setNotDoTitle(titleCount - delNum);
					}
				} else {
					// Lists that are not starred-only keep the row and clear its star flag.
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i).getGwId().equals(cancel_del)) {
							datas.get(i).setFollow("0");
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this no bus events reach the fragment, although it registered in onCreate.
		EventBus.getDefault().unregister(this);

		// Running tasks are cancelled so their listeners, which use listView and the adapter, are
		// not left working after the view is gone.
		if (this.getDocumentListTask != null && this.getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.getDocumentListTask.cancel(true);
		}
		if (this.documentStartFollowTask != null && this.documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.documentStartFollowTask.cancel(true);
		}
		if (this.documentRemoveFollowTask != null && this.documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.documentRemoveFollowTask.cancel(true);
		}
	}
}
