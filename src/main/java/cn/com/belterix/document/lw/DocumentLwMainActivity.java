/*
 * Shows a paged list of incoming documents with pull-to-refresh, load-more, and a toggle that
 * shows only followed items. The refresh listener resets page to 1 and the load-more listener
 * advances it. Both call getDocumentList, whose callback either replaces the data, pending count
 * and empty state, or appends the next page. Page, page size, search and follow are shared fields
 * that are read each time a request task is built. Tapping an item opens the detail screen with
 * its ids and a page type of lw.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.DocumentDetailActivity;
import cn.com.belterix.document.adapter.DocumentListAdapter;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentModel;
import cn.com.belterix.document.task.GetDocumentXwListTask;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DocumentLwMainActivity extends BaseActivity {

	/**
	 * Passed to getDocumentList to choose between replacing and appending the data; any value
	 * other than TYPE_REFRESH is handled as load-more.
	 */
	public static final int TYPE_REFRESH = 1;
	public static final int TYPE_LOADMORE = 2;
	private Activity activity;
	private AppContext appContext;

	// 头部
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	
	@Bind(R.id.tv_lw_not_do)
	TextView tvLwNotDo;
	@Bind(R.id.ll_lw_not_do)
	LinearLayout llLwNotDo;
	
	@Bind(R.id.iv_star)
	ImageView ivStar;
	@Bind(R.id.ll_star)
	LinearLayout llStar;

	// 列表
	@Bind(R.id.listview)
	IXListView listView;
	// 列表为空view
	@Bind(R.id.view_empty)
	RelativeLayout viewEmpty;
	// 列表adapter
	private DocumentListAdapter adapter;
	// 获取文书列表
	private GetDocumentXwListTask getDocumentListTask;

	// 参与文书请求的参数
	private int page;
	/**
	 * Page size sent with every request; it is also the threshold for deciding whether another
	 * page may exist.
	 */
	private int per_page = 10;
	private String search = null;
	private List<DocumentModel> datas = new ArrayList<DocumentModel>();
	/**
	 * Only-followed filter: 0 or 1, flipped by the star row and sent with each request.
	 */
	private int follow = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_lw_main);
		ButterKnife.bind(this);

		activity = this;
		appContext = AppContext.getInstance();

		initHeader();
		adapter = new DocumentListAdapter(activity);
		adapter.setListener(new DocumentListAdapter.Listener() {
			@Override
			public void onItemClick(DocumentModel item) {
				// 详情页面
				Intent intent = new Intent(activity,DocumentDetailActivity.class);
				Bundle bundle = new Bundle();
				// Extras for the detail screen; the keys and the fixed values pageType "lw" and
				// flag 1 must match what that screen reads.
				bundle.putString("id", item.getId());
				bundle.putString("gwId", item.getGwId());
				bundle.putString("operateType", item.getOperateType());
				bundle.putString("follow", item.getFollow());
				bundle.putString("pageType", "lw");
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onItemStarClick(DocumentModel item, int position) {

			}
		});
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(new RefreshListener());
		listView.setPullLoadEnable(new LoadMoreListener());
		listView.startRefresh();
		
		// 切换是否只看关注
		llStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips between 0 and 1 and mirrors the state in the star's selected flag, then
				// asks the list to start a refresh; the new value is read when the next task is
				// built.
				if(follow == 0){
					follow = 1;
					ivStar.setSelected(true);
				}else {
					follow = 0;
					ivStar.setSelected(false);
				}
				listView.startRefresh();
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initHeader() {
		headerTitle.setText("来文登记");
		headerBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
     * 获取文书列表
     */
	private void getDocumentList(final int type) {
		// Cancels a still-running earlier request before building a new task with the current
		// page, size, search and follow values.
		if (getDocumentListTask != null&& getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentListTask.cancel(true);
		}
		getDocumentListTask = new GetDocumentXwListTask(page,per_page, search, follow);
		getDocumentListTask.setTaskListener(new BaseTask.TaskListener<DocumentListResult>() {
					@Override
					public void onSuccess(DocumentListResult result) {
						listView.stopRefresh();
						listView.stopLoadMore();

						if (type == TYPE_REFRESH) { // 刷新数据
							if (result.getData().size() == 0) {
								updateEmptyStatus(true);
							} else {
								updateEmptyStatus(false);
							}
							listView.stopRefresh();
							listView.stopLoadMore();
							// A short page marks the end. With per_page 10, a refresh that returns
							// 7 items disables load-more, while one that returns 10 re-enables it
							// for page 2.
							if (result.getData().size() < per_page) {
								listView.disablePullLoad();
							} else {
								listView.setPullLoadEnable(new LoadMoreListener());
							}
							// Refresh replaces the shared list's contents in place and sets it on
							// the adapter again, then shows the total count in orange in the
							// pending row.
							datas.clear();
							datas.addAll(result.getData());
							adapter.setList(datas);
							
							String str = "待发外单位来文<font color='#FD970D'>("+result.getTotalCount()+")</font>";
							tvLwNotDo.setText(Html.fromHtml(str));
						} else { // 加载更多
							if (result.getData().size() < per_page) {
								listView.disablePullLoad();
							} else {
								listView.setPullLoadEnable(new LoadMoreListener());
							}
							// Load-more appends to the same list the adapter holds and only
							// notifies the adapter of the change.
							datas.addAll(result.getData());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						// A failed load-more steps page back, so the next pull asks for the same
						// page again. For example, page 3 fails, page returns to 2, and the retry
						// increments it to 3.
						if (type == TYPE_LOADMORE) {
							page--;
						}
						listView.stopRefresh();
						listView.stopLoadMore();
						FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
					}
				});
		getDocumentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 更新列表为空状态
	 * @param isEmpty
	 */
	private void updateEmptyStatus(boolean isEmpty) {
		// Only toggles the empty view; the list's own visibility is left unchanged.
		if (isEmpty) {
			viewEmpty.setVisibility(View.VISIBLE);
		} else {
			viewEmpty.setVisibility(View.GONE);
		}
	}

	// 接收消息处理方法
	public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
		event.getType();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a request still in flight when the screen is destroyed.
		if (getDocumentListTask != null&& getDocumentListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentListTask.cancel(true);
		}
	}
	
	private class RefreshListener implements IXListViewRefreshListener {
		@Override
		public void onRefresh() {
			// Every refresh restarts from the first page.
			page = 1;
			getDocumentList(TYPE_REFRESH);
		}
	}
	
	private class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
			page++;
			getDocumentList(TYPE_LOADMORE);
		}
	}
}
