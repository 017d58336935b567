/*
 * Fragment that shows a paged list of documents, with pull-to-refresh, load-more and a header
 * toggle that limits the list to starred entries. Every load goes through getDocumentList, which
 * runs a background task for the current page and follow filter and then either replaces or
 * extends the shared datas list. Starring or unstarring a row runs a separate task that posts an
 * event on the default EventBus. onEventMainThread then patches datas in place or reloads. The bus
 * registration made in onCreateView is undone in onDestroyView, which also cancels any running
 * task.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.DocumentDetailActivity;
import cn.com.belterix.document.adapter.DocumentListAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentModel;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.task.DocumentRemoveFollowTask;
import cn.com.belterix.document.task.DocumentStartFollowTask;
import cn.com.belterix.document.task.GetDocumentXwListTask;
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

public class DocumentLwMainFragment extends BaseFragment {

	@Bind(R.id.tv_lw_not_do)
	TextView tvLwNotDo;
	@Bind(R.id.ll_lw_not_do)
	LinearLayout llLwNotDo;
	@Bind(R.id.iv_star)
	ImageView ivStar;
	@Bind(R.id.ll_star)
	LinearLayout llStar;
	@Bind(R.id.listview)
	IXListView listView;
	@Bind(R.id.view_empty)
	RelativeLayout viewEmpty;

	private Activity activity;
	private AppContext appContext;

	private DocumentRemoveFollowTask documentRemoveFollowTask;
	private DocumentStartFollowTask documentStartFollowTask;
	private String removeFollowGwId;
	private String startFollowGwId;
	private GetDocumentXwListTask getDocumentListTask;

	/**
	 * page is 1-based: refresh resets it to 1, load-more adds one, and a failed load-more
	 * subtracts that one again.
	 */
	private int page;
	private int per_page = 10;
	/**
	 * Nothing in this class assigns search, so it is always passed to the list task as null.
	 */
	private String search = null;
	private List<DocumentModel> datas = new ArrayList<>();
	private DocumentListAdapter adapter;

	/**
	 * follow is 0 for all documents or 1 for starred only, and it is sent with each list request.
	 */
	private int follow = 0;
	public static final int TYPE_REFRESH = 1;
	public static final int TYPE_LOADMORE = 2;
	/**
	 * totalCount is the server's total from the last refresh, shown in the header and lowered
	 * locally when starred-only rows are unstarred.
	 */
	private int totalCount = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = getActivity();
		appContext = AppContext.getInstance();
	}
	View view;
	@Override
	public View onCreateView(BaseLayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.activity_document_lw_main, container, false);

		// Registration here is paired with unregister in onDestroyView, so events only reach this
		// fragment while its view exists.
		EventBus.getDefault().register(this);
		
		adapter = new DocumentListAdapter(activity);
		adapter.setListener(new DocumentListAdapter.Listener() {
			@Override
			public void onItemClick(DocumentModel model) {
				
				// The detail screen receives the row's ids, operate type and follow state, plus a
				// fixed page type and flag.
				Intent intent = new Intent(activity, DocumentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", model.getId());
				bundle.putString("gwId", model.getGwId());
				bundle.putString("operateType", model.getOperateType());
				bundle.putString("follow", model.getFollow());
				bundle.putString("pageType", "lw");
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onItemStarClick(DocumentModel model, int position) {
				// A follow value of "1" means the row is already starred, so the click removes the
				// star; any other value adds one.
				if (model.getFollow().equals("1")) {
					removeFollow(model.getGwId(), 2);
				} else {
					saveFollow(model.getGwId(), 2);
				}
			}
		});
		listView.setAdapter(adapter);

		listView.setPullRefreshEnable(new RefreshListener());
		listView.setPullLoadEnable(new LoadMoreListener());
		// Reloads in this class all go through startRefresh rather than calling getDocumentList
		// directly.
		listView.startRefresh();
		llStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the star header flips between all and starred-only, keeps the icon's
				// selected state in step with follow, and reloads the list.
				if (follow == 0) {
					follow = 1;
					ivStar.setSelected(true);
				} else {
					follow = 0;
					ivStar.setSelected(false);
				}
				listView.startRefresh();
			}
		});
		return view;
	}

	private class LoadMoreListener implements IXListViewLoadMore {

		@Override
		public void onLoadMore() {
			// page is raised before the request so the task asks for the next page; onFailed
			// lowers it back.
			page = page + 1;
			getDocumentList(TYPE_LOADMORE);
		}
	}

	private class RefreshListener implements IXListViewRefreshListener {

		@Override
		public void onRefresh() {
			page = 1;
			getDocumentList(TYPE_REFRESH);
		}
	}

	private void getDocumentList(final int type) {
		// A list request that is still running is cancelled first, so a refresh and a load-more
		// are not both in progress.
		if (getDocumentListTask != null
				&& getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentListTask.cancel(true);
		}
		// The task takes the values of page, per_page, search and follow at this moment, so later
		// changes affect only the next request.
		getDocumentListTask = new GetDocumentXwListTask(page, per_page, search, follow);
		getDocumentListTask
				.setTaskListener(new BaseTask.TaskListener<DocumentListResult>() {
					@Override
					public void onSuccess(DocumentListResult result) {
						listView.stopRefresh();
						listView.stopLoadMore();
						if (type == TYPE_REFRESH) {
							if (result.getData().size() == 0) {
								updateEmptyStatus(true);
							} else {
								updateEmptyStatus(false);
							}

							listView.stopRefresh();
							listView.stopLoadMore();
							// Fewer items than per_page marks the last page. For example, 7 of 10
							// turns load-more off, while a full 10 turns it back on.
							if (result.getData().size() < per_page) {
								listView.disablePullLoad();
							} else {
								listView.setPullLoadEnable(new LoadMoreListener());
							}
							// A refresh replaces the whole list and passes it to the adapter.
							datas.clear();
							datas.addAll(result.getData());
							adapter.setList(datas);
							totalCount = result.getTotalCount();
							if (totalCount == 0) {
								tvLwNotDo.setText("待发外单位来文");
							} else {
								// With a total of 12, the header shows the label followed by
								// "(12)" in orange; a total of 0 shows the label alone.
								CharSequence text = "待发外单位来文<font color='#FD970D'>("
										+ result.getTotalCount() + ")</font>";
								tvLwNotDo.setText(Html.fromHtml((String) text));
							}
						} else {
							if (result.getData().size() < per_page) {
								listView.disablePullLoad();
							} else {
								listView.setPullLoadEnable(new LoadMoreListener());
							}
							// Load-more appends to the existing datas and only notifies the
							// adapter, so rows already shown stay in place.
							datas.addAll(result.getData());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						listView.stopRefresh();
						listView.stopLoadMore();
						if (type == TYPE_LOADMORE) {
							// If page 3 fails, page drops back to 2, so the next load-more asks
							// for 3 again.
							page = page - 1;
						}
						FoxToast.showException(appContext, e.getMessage(),
								Toast.LENGTH_SHORT);
					}
				});
		getDocumentListTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void updateEmptyStatus(boolean isEmpty) {
		if (isEmpty) {
			viewEmpty.setVisibility(View.VISIBLE);
		} else {
			viewEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * A running start-follow task is cancelled only when it is for the same gwId. Requests for
	 * different documents run side by side, and startFollowGwId tracks only the newest one.
	 */
	private void saveFollow(final String gwId, final int type) {
		if (documentStartFollowTask != null
				&& documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING
				&& gwId != null && gwId.equals(startFollowGwId)) {
			documentStartFollowTask.cancel(true);
		}
		documentStartFollowTask = new DocumentStartFollowTask(gwId, type);
		startFollowGwId = gwId;
		documentStartFollowTask
				.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
					@Override
					public void onSuccess(DocumentOperateResult result) {
						// A null result shows nothing. Otherwise a toast appears and an event
						// carrying gwId is posted so list views can update.
						if (result != null) {
							FoxToast.showToast(activity, "已添加星标",
									Toast.LENGTH_SHORT);
							EventBus.getDefault().post(
									new BaseEvents(
											2006,
											gwId));
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						FoxToast.showException(appContext, e.getMessage(),
								Toast.LENGTH_SHORT);
					}
				});
		documentStartFollowTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Mirror of saveFollow for removing a star: the running task is cancelled only for the same
	 * gwId, and success posts an event carrying that gwId.
	 */
	private void removeFollow(final String gwId, final int type) {
		if (documentRemoveFollowTask != null
				&& documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING
				&& gwId != null && gwId.equals(removeFollowGwId)) {
			documentRemoveFollowTask.cancel(true);
		}
		documentRemoveFollowTask = new DocumentRemoveFollowTask(gwId, type);
		removeFollowGwId = gwId;
		documentRemoveFollowTask
				.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
					@Override
					public void onSuccess(DocumentOperateResult result) {
						if (result != null) {
							FoxToast.showToast(activity, "已移除星标",
									Toast.LENGTH_SHORT);
							EventBus.getDefault().post(
									new BaseEvents(
											2007,
											gwId));
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						FoxToast.showException(appContext, e.getMessage(),
								Toast.LENGTH_SHORT);
					}
				});
		documentRemoveFollowTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * EventBus delivers these events on the main thread, so the views and datas can be changed
	 * directly. Event types not listed here are ignored.
	 */
	public void onEventMainThread(BaseEvents events) throws InterruptedException, ParseException {
		switch (events.getType()) {
		case DocumentEventsConfig.DOCUMENT_START_FOLLOW:
			String gwIdAdd = (String) events.getData();
			// In starred-only mode a newly starred document may belong in the list, so the list is
			// reloaded. Otherwise the matching rows are just marked as followed.
			if (follow == 1) {
				listView.startRefresh();
			} else {
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).getGwId().equals(gwIdAdd)) {
						datas.get(i).setFollow("1");
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW:
			String gwIdRemove = (String) events.getData();
			// In starred-only mode an unstarred document no longer fits the filter, so its rows
			// are removed through the iterator, which avoids a concurrent modification while
			// looping.
			if (follow == 1) {
				int removeCount = 0;
				Iterator<DocumentModel> iterator = datas.iterator();
				while (iterator.hasNext()) {
					DocumentModel documentModel = iterator.next();
					if (documentModel.getGwId().equals(gwIdRemove)) {
						iterator.remove();
						removeCount++;
					}
				}
				// Only the empty state is shown here; the empty view is hidden again on the next
				// refresh that returns data.
				if (datas.size() == 0) {
					updateEmptyStatus(true);
				}
				adapter.notifyDataSetChanged();
				// totalCount is lowered by the removed entries and the header shows it. For
				// example, totalCount 5 with one match removed shows (4), and 0 or
				// less shows the plain label.
				totalCount = totalCount - removeCount;
				if (totalCount<=0){
					tvLwNotDo.setText("待发外单位来文");
				}else {
					CharSequence text = "待发外单位来文<font color='#FD970D'>("
							+ totalCount + ")</font>";
					tvLwNotDo.setText(Html.fromHtml((String) text));
				}
			} else {
				// With no filter, unstarred rows stay in the list and only their follow flag is
				// reset to "0".
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).getGwId().equals(gwIdRemove)) {
						datas.get(i).setFollow("0");
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case DocumentEventsConfig.DOCUMENT_GWDJ_SUCCESS:
			// This event triggers a full reload from page 1.
			listView.startRefresh();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Unregistering and cancelling whichever of the three tasks is still running keeps events
		// and task results from arriving for this view after it has been torn down.
		EventBus.getDefault().unregister(this);

		if (getDocumentListTask != null
				&& getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentListTask.cancel(true);
		}
		if (documentStartFollowTask != null
				&& documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
			documentStartFollowTask.cancel(true);
		}
		if (documentRemoveFollowTask != null
				&& documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
			documentRemoveFollowTask.cancel(true);
		}
	}
	
}
