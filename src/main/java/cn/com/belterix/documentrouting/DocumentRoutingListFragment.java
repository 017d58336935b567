/*
 * Shows one paged list of routed documents and loads it from the server with one of seven
 * background tasks, chosen by pageType and flag. Pull-to-refresh goes through RefreshListener,
 * which sets page to 1, and load more goes through LoadMoreListener; both call doRefresh, which
 * fills the shared param and starts the matching task. Each task's callbacks stop the list
 * spinners and pass the rows to updateRequestData, which replaces or appends to datas, toggles
 * load more and the empty view, and reports the total count to the parent fragment. EventBus
 * events from other screens remove a row or restart loading, and tapping a row opens
 * DocumentRoutingDetailActivity.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.DialogInterface;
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
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.adapter.DocumentRoutingListAdapter;
import cn.com.belterix.documentrouting.api.DocumentRoutingConstants;
import cn.com.belterix.documentrouting.model.DocumentRoutingBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingLwDoList;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingLwNotDoList;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingLwNotReadList;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingLwNotRegisterList;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingNwDoList;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingNwNotDoList;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingNwNotDoNotifyList;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseFragment;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingListFragment extends BaseFragment{
	/**
	 * Values for flag: doRefresh handles 1 to 3 only when pageType is PAGE_TYPE_NW, and 4 to 7
	 * only when it is PAGE_TYPE_LW.
	 */
	public static final int DOC_TYPE_NOTDO = 1;			//校内办公：待办公文
	public static final int DOC_TYPE_ZHIHUI_NOTDO = 2;		//校内办公：知会公文
	public static final int DOC_TYPE_DO = 3; 			//校内办公：已办公文
	public static final int DOC_TYPE_DAIDENGJI = 4;		//校际交流：待登记公文
	public static final int DOC_TYPE_DAIBAN = 5; 			//校际交流：待办公文
	public static final int DOC_TYPE_DAIYUE = 6;     //校际交流：待阅公文
	public static final int DOC_TYPE_YIBAN = 7;		//校际交流：已办公文
	/**
	 * Values for pageType; doRefresh has branches for NW and LW only, so a fragment with
	 * PAGE_TYPE_FW starts no request.
	 */
	public static final int PAGE_TYPE_NW = 1;//标识是校内公文页面的
	public static final int PAGE_TYPE_FW = 2;//标识是发文的页面的
	public static final int PAGE_TYPE_LW = 3;//标识是校际交流公文的页面的
	
	/**
	 * Same key that onCreateView reads the flag from in the fragment arguments.
	 */
	public static final String DOC_TYPE = "doc_type";
	//刷新与加载更多
	public static final int TYPE_REFRESH = 1;
	public static final int TYPE_LOADMORE = 2;
	
	@Bind(R.id.listview)
	IXListView listView;
	@Bind(R.id.view_empty)
	View view_empty;
	View view;//根视图
	
	private AppContext appContext;
	private Activity ctx;
	/**
	 * Last page loaded successfully. RefreshListener resets it to 1, and only a successful load
	 * more advances it, so a failed load more retries the same page.
	 */
	private int page;
	/**
	 * Compared with the row count of each response to decide whether more pages exist; doRefresh
	 * requests 10 rows, so the two values must stay equal.
	 */
	private int per_page = 10;
	/**搜索关键字*/
	private String search = null;
	private DocumentRoutingListAdapter adapter;//适配器
	/**
	 * Rows currently shown: replaced on refresh, appended on load more, and edited in place by the
	 * operate-success event.
	 */
	private List<DocumentRoutingBean> datas = new ArrayList<DocumentRoutingBean>();
	/**
	 * Starts as DOC_TYPE_NOTDO, is overwritten from the arguments in onCreateView, and may be
	 * switched between NOTDO and ZHIHUI_NOTDO by doRefresh.
	 */
	private int flag = 1; //用来标识该页面是待办、已办、待阅、知会
	private int pageType = 1; //用来标识是校内公文还是校际交流的
	/**
	 * Filter and paging parameters shared by every request; doRefresh sets page and rows on this
	 * same object before each task starts, and filter replaces it.
	 */
	private DocumentRoutingListParam param = new DocumentRoutingListParam();
	private int not_do_count = 0;//记录待办的数量
	/**
	 * 设置Fragment标识
	 * @param flag
	 */
	public void setFlag(int flag){
		// Unlike filter, this uses listView without a null check, so it is meant to be called only
		// once the view has been created.
		this.flag = flag;
		listView.startRefresh();//需要更新	
	}
	/**
	 * 用来筛选条件
	 * @param param
	 */
	public void filter(DocumentRoutingListParam param){
		// The new param does not carry over the page and rows set on the old one; doRefresh sets
		// them again. Before the view exists, only the param is stored and a later refresh uses
		// it.
		this.param = param;
		if(listView != null)	
		listView.startRefresh();//需要更新	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		appContext = AppContext.getInstance();
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_document_routing_list, container,false);
		Bundle bundle = getArguments();
		if(bundle!=null){
			// A missing doc_type gives flag 0, which no doRefresh branch matches, so the list then
			// loads nothing; a missing pageType defaults to PAGE_TYPE_NW.
			flag = bundle.getInt("doc_type",0);
			pageType = bundle.getInt("pageType",PAGE_TYPE_NW);
		}
			adapter = new DocumentRoutingListAdapter(ctx);
			adapter.setListener(new DocumentRoutingListAdapter.Listener() {
				// flag, pageType and param are read at tap time, so the extras reflect any switch
				// made by doRefresh or filter since the view was created.
				@Override
				public void onItemClick(DocumentRoutingBean bean) {
					Intent intent = new Intent(ctx,DocumentRoutingDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("gwId", bean.getGwId());
					bundle.putInt("flag", flag);
					bundle.putInt("pageType", pageType);
					bundle.putInt("docWhite", param.getDocWhite());
					if(flag==DOC_TYPE_NOTDO||flag == DOC_TYPE_DAIBAN){//待办公文需要传userTaskId过去
						bundle.putString("userTaskId", bean.getUserTaskId());
					}
					bundle.putSerializable("DocumentRoutingBean", bean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			listView.setAdapter(adapter);
			// These listeners drive all loading: refresh requests page 1 and load more requests
			// the next page.
			listView.setPullRefreshEnable(new RefreshListener());
			listView.setPullLoadEnable(new LoadMoreListener());
			listView.startRefresh();
		// Registered here and unregistered in onDestroyView, so events reach the fragment only
		// while its view exists.
		EventBus.getDefault().register(this);
		return view;
	}
	/**
	 * 数据请求
	 * 
	 */
	private void doRefresh(int type){
		//刷新数据请求
		param.setPage(type == TYPE_LOADMORE ? page + 1 : page);
		// page holds the last page loaded, so load more requests page + 1, while refresh requests
		// page itself, which RefreshListener has just set to 1. For example, after a refresh and
		// one successful load more page is 2, and the next load more requests 3. Rows is fixed at
		// 10 to match per_page.
		param.setRows(10);
		// The NW to-do and notify lists share this fragment: docWhite from the filter moves flag
		// between them, and the change persists. Item clicks and the parent's count update
		// therefore use the switched flag. For example, flag 1 with docWhite 2 becomes flag 2 and
		// loads the notify list.
		if(pageType == PAGE_TYPE_NW){//校内公文
			if(flag == DOC_TYPE_NOTDO){//如果是待办公文
				if(param.getDocWhite() == 2){//按docWhite切换到知会列表
					flag = DOC_TYPE_ZHIHUI_NOTDO;
				}
			}else if(flag == DOC_TYPE_ZHIHUI_NOTDO){
				if(param.getDocWhite() == 1){//按docWhite切换到待办列表
					flag = DOC_TYPE_NOTDO;
				}
			}
			// A flag that does not belong to the current pageType matches no branch and starts no
			// request.
			if(flag == DOC_TYPE_NOTDO){//待办公文
				getNwNotDoList(type,param);
			}else if(flag == DOC_TYPE_ZHIHUI_NOTDO){//待办知会
				getNwZhihuiNotDoList(type,param);
			}else if(flag == DOC_TYPE_DO){//已办公文
				getNwDoList(type,param);
			}
		}else if(pageType == PAGE_TYPE_LW){//校际交流
			if(flag == DOC_TYPE_DAIDENGJI){//待登记
				getLwNotRegistList(type,param);
			}else if(flag == DOC_TYPE_DAIYUE){//待阅
				getLwNotReadList(type,param);
			}else if(flag == DOC_TYPE_DAIBAN){//待办
				getLwNotDoList(type,param);
			}else if(flag == DOC_TYPE_YIBAN){//已办
				getLwDoList(type,param);
			}
		}
	}
	/**
	 * 校内公文，待办
	 */
	private GetDocumentRoutingNwNotDoList getNwNotDoListTask;
	private void getNwNotDoList(final int type,DocumentRoutingListParam param) {
		// Only a task in the RUNNING state is cancelled; a pending or finished one is simply
		// replaced. Each of the seven loaders below follows this same pattern with its own task
		// field.
		if(getNwNotDoListTask!=null&&getNwNotDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getNwNotDoListTask.cancel(true);
		}
		// A new AsyncTask is created for each request because an instance can execute only once;
		// it runs on the shared thread pool rather than the serial default executor.
		getNwNotDoListTask = new GetDocumentRoutingNwNotDoList(param);
		getNwNotDoListTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingListBean>() {
			@Override
			public void onSuccess(DocumentRoutingListBean bean) {
				// Spinners stop on every success. A null data list leaves the rows and the empty
				// view unchanged, and totalCount goes to updateRequestData as the count shown by
				// the parent fragment.
				listView.stopRefresh();
				listView.stopLoadMore();
				if(bean.getData()!=null)
					updateRequestData(type, bean.getData(),bean.getTotalCount());
			}

			@Override
			public void onFailed(HttpConnectException result) {
				// On failure the empty view shows only if no rows are held, so rows from an
				// earlier load stay visible under the warning toast.
				if(datas.size()==0){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showWarning(result.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getNwNotDoListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 校内公文，知会
	 */
	private GetDocumentRoutingNwNotDoNotifyList getNwZhihuiNotDoListTask;
	private void getNwZhihuiNotDoList(final int type,DocumentRoutingListParam param) {
		if(getNwZhihuiNotDoListTask!=null&&getNwZhihuiNotDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getNwZhihuiNotDoListTask.cancel(true);
		}
		// Uses the notify-list task; the rest of the flow matches the to-do loader above.
		getNwZhihuiNotDoListTask = new GetDocumentRoutingNwNotDoNotifyList(param);
		getNwZhihuiNotDoListTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingListBean>() {
			@Override
			public void onSuccess(DocumentRoutingListBean bean) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if(bean.getData()!=null)
					updateRequestData(type, bean.getData(),bean.getTotalCount());
			}

			@Override
			public void onFailed(HttpConnectException result) {
				if(datas.size()==0){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showWarning(result.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getNwZhihuiNotDoListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 校内公文，已办列表
	 */
	private GetDocumentRoutingNwDoList getNwDoListTask;
	private void getNwDoList(final int type,DocumentRoutingListParam param) {
		if(getNwDoListTask!=null&&getNwDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getNwDoListTask.cancel(true);
		}
		getNwDoListTask = new GetDocumentRoutingNwDoList(param);
		getNwDoListTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingListBean>() {

			@Override
			public void onSuccess(DocumentRoutingListBean bean) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if(bean.getData()!=null)
					updateRequestData(type, bean.getData(),bean.getTotalCount());
			}

			@Override
			public void onFailed(HttpConnectException result) {
				if(datas.size()==0){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showWarning(result.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getNwDoListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 校际交流的待登记列表
	 */
	private GetDocumentRoutingLwNotRegisterList getLwNotRegistListTask;
	private void getLwNotRegistList(final int type, DocumentRoutingListParam param) {

		if(getLwNotRegistListTask!=null&&getLwNotRegistListTask.getStatus() == AsyncTask.Status.RUNNING){
			getLwNotRegistListTask.cancel(true);
		}
		// Uses the LW to-register task with the same cancel, listen and execute steps.
		getLwNotRegistListTask = new GetDocumentRoutingLwNotRegisterList(param);
		getLwNotRegistListTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingListBean>() {
			@Override
			public void onSuccess(DocumentRoutingListBean bean) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if(bean.getData()!=null)
					updateRequestData(type, bean.getData(),bean.getTotalCount());
			}

			@Override
			public void onFailed(HttpConnectException result) {
				if(datas.size()==0){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showWarning(result.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getLwNotRegistListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 校际交流的待阅列表
	 */
	private GetDocumentRoutingLwNotReadList getLwNotReadListTask;
	private void getLwNotReadList(final int type, DocumentRoutingListParam param) {
		if(getLwNotReadListTask!=null&&getLwNotReadListTask.getStatus() == AsyncTask.Status.RUNNING){
			getLwNotReadListTask.cancel(true);
		}
		getLwNotReadListTask = new GetDocumentRoutingLwNotReadList(param);
		getLwNotReadListTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingListBean>() {
			@Override
			public void onSuccess(DocumentRoutingListBean bean) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if(bean.getData()!=null)
					updateRequestData(type, bean.getData(),bean.getTotalCount());
			}

			@Override
			public void onFailed(HttpConnectException result) {
				if(datas.size()==0){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showWarning(result.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getLwNotReadListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 校际交流的待办列表
	 */
	private GetDocumentRoutingLwNotDoList getLwNotDoListTask;
	private void getLwNotDoList(final int type,DocumentRoutingListParam param) {
		if(getLwNotDoListTask!=null&&getLwNotDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getLwNotDoListTask.cancel(true);
		}
		getLwNotDoListTask = new GetDocumentRoutingLwNotDoList(param);
		getLwNotDoListTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingListBean>() {

			@Override
			public void onSuccess(DocumentRoutingListBean bean) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if(bean.getData()!=null)
					updateRequestData(type, bean.getData(),bean.getTotalCount());
			}

			@Override
			public void onFailed(HttpConnectException result) {
				if(datas.size()==0){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showWarning(result.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getLwNotDoListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 校际交流的已办列表
	 */
	private GetDocumentRoutingLwDoList getLwDoListTask;
	private void getLwDoList(final int type,DocumentRoutingListParam param) {
		if(getLwDoListTask!=null&&getLwDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getLwDoListTask.cancel(true);
		}
		// Uses the LW done-list task; a successful result updates no parent count, because
		// updateRequestData has no branch for DOC_TYPE_YIBAN.
		getLwDoListTask = new GetDocumentRoutingLwDoList(param);
		getLwDoListTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingListBean>() {

			@Override
			public void onSuccess(DocumentRoutingListBean bean) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if(bean.getData()!=null)
					updateRequestData(type, bean.getData(),bean.getTotalCount());
			}

			@Override
			public void onFailed(HttpConnectException result) {
				if(datas.size()==0){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showWarning(result.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getLwDoListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 根据网络请求的数据来更新UI
	 * @param type
	 * @param data
	 * @param not_do_count 
	 */
	private void updateRequestData(int type, List<DocumentRoutingBean> data, int not_do_count) {
		if(data!=null){
			// TYPE_REFRESH replaces the list; any other type is treated as load more and appended.
			if(type == TYPE_REFRESH){
				if(data.size() == 0){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				listView.stopRefresh();//停止刷新
				listView.stopLoadMore();
				// Fewer rows than a full page means the end was reached. For example, 7 rows out
				// of 10 disable load more, while exactly 10 re-enable it; if nothing more exists,
				// the next load more returns 0 rows and disables it then.
				if (data.size() < per_page) {//判断是否需要停用加载更多
					listView.disablePullLoad();
				}else{
					listView.setPullLoadEnable(new LoadMoreListener());
				}
				// datas is cleared and refilled rather than reassigned, so the list object handed
				// to setList stays the same one.
				datas.clear();
				datas.addAll(data);
				adapter.setList(datas);
				//公文首页需要更新的数字
				if(flag == DOC_TYPE_NOTDO||flag == DOC_TYPE_ZHIHUI_NOTDO){//待办公文或者待办知会
					this.not_do_count = not_do_count;
					((DocumentRoutingNwFragment)getParentFragment()).setNotDoTitle(not_do_count);
				}else if(flag == DOC_TYPE_DAIBAN){
					((DocumentRoutingLwFragment)getParentFragment()).setNotDoTitle(not_do_count);
				}else if(flag == DOC_TYPE_DAIYUE){
					((DocumentRoutingLwFragment)getParentFragment()).setNotReadTitle(not_do_count);
				}else if(flag == DOC_TYPE_DAIDENGJI){
					((DocumentRoutingLwFragment)getParentFragment()).setNotRegisterTitle(not_do_count);
				}
			}else{//上拉加载更多请求
				if (data.size() < per_page) {//判断是否需要停用加载更多
					listView.disablePullLoad();
				}else{
					listView.setPullLoadEnable(new LoadMoreListener());
				}
				// page advances only here, after load-more rows arrive, matching the page + 1 that
				// doRefresh requested.
				page = page + 1;
				datas.addAll(data);
				adapter.notifyDataSetChanged();
			}
		}else
			updateEmptyStatus(true);
	}
	
	/**
	 * 更新空列表状态
	 * @param isEmpty
	 */
	private void updateEmptyStatus(boolean isEmpty) {
		// GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
		if(isEmpty){
			view_empty.setVisibility(View.VISIBLE);
		}else{
			view_empty.setVisibility(View.GONE);
		}
	}
	/**
	 * 刷新事件
	 */
	private class RefreshListener implements IXListViewRefreshListener{
		@Override
		public void onRefresh() {
			// Reset before doRefresh because a refresh requests page unchanged; without it, a
			// refresh would reload the last page reached by load more.
			page = 1;
			doRefresh(TYPE_REFRESH);
		} 
	}
	
	/**
	 * 上拉加载更多事件
	 */
	private class LoadMoreListener implements IXListViewLoadMore{
		@Override
		public void onLoadMore() {
			// Load more asks for the page after the last one loaded; page advances only when it
			// arrives.
			doRefresh(TYPE_LOADMORE);
		}
	}

	public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
		switch (event.getType()) {
		//待阅页将对应的公文条目删除，其他页面刷新
		case DocumentRoutingConstants.EVENT_OPERATE_SUCCESS: 
			// In the to-read list the handled document is removed locally, with no server call.
			// The event data must be the String gwId, and each held row needs a non-null gwId for
			// the equals call. Only the first matching row is removed, and the break stops the
			// loop right after the list shifts.
			if(flag == DOC_TYPE_DAIYUE){
				String gwId = (String) event.getData();
				for (int i = 0; i < datas.size(); i++) {
					if(datas.get(i).getGwId().equals(gwId)){
						datas.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}else{
				// Every other list calls startRefresh instead of editing rows.
				listView.startRefresh();
			}
			break;
		//公文登记成功后的刷新事件
		case DocumentRoutingConstants.EVENT_OPERATE_DENGJI_BACK:
			// Only the to-register list reacts: it restarts loading and shows a one-button dialog
			// pointing the user to the to-do list. Other lists ignore this event, and every other
			// event type falls through the switch untouched.
			if(flag == DOC_TYPE_DAIDENGJI){
				listView.startRefresh();//需要更新	
				final FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "公文登记成功，您可以在待办公文中找到该公文以继续办理。");
				dialog.setPositiveButtonText("我知道了");
				dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView; after this, events no longer reach this
		// fragment.
		EventBus.getDefault().unregister(this);
		// Each running task of the seven kinds is asked to cancel, since their callbacks touch
		// listView, the empty view and the adapter of a view that is being destroyed.
		if(getNwNotDoListTask!=null&&getNwNotDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getNwNotDoListTask.cancel(true);
		}
		if(getNwZhihuiNotDoListTask!=null&&getNwZhihuiNotDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getNwZhihuiNotDoListTask.cancel(true);
		}
		if(getNwDoListTask!=null&&getNwDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getNwDoListTask.cancel(true);
		}
		if(getLwNotRegistListTask!=null&&getLwNotRegistListTask.getStatus() == AsyncTask.Status.RUNNING){
			getLwNotRegistListTask.cancel(true);
		}
		if(getLwNotReadListTask!=null&&getLwNotReadListTask.getStatus() == AsyncTask.Status.RUNNING){
			getLwNotReadListTask.cancel(true);
		}
		if(getLwNotDoListTask!=null&&getLwNotDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getLwNotDoListTask.cancel(true);
		}
		if(getLwDoListTask!=null&&getLwDoListTask.getStatus() == AsyncTask.Status.RUNNING){
			getLwDoListTask.cancel(true);
		}
	}
}
