/*
 * Shows TweetItem entries in a pull-to-refresh, load-more list, fetched from the classroom API by
 * a background task and held in situations, the list handed to the adapter. Creating the view
 * builds the list and optional header and starts a refresh; a refresh prepends whatever the server
 * returns for the first held id, while load-more appends what it returns for the last held id and
 * turns paging off on a short page. A broadcast with action_pay_success sets a flag, and onResume
 * refreshes once more when the flag is set and CLASS_APP is the current view type. A weakly held
 * handler scrolls the list to the top when a refresh begins.
 */
package cn.com.belterix.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.TweetDTO;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassAppFragment extends BaseFragment
        implements IXListViewRefreshListener, IXListViewLoadMore {

	protected BaseActivity mainActivity;
	protected AppContext appContext;
	protected List<ClassApp> appItems = new ArrayList<>();
	private PaClassAdapter mAdapter;
	private HttpUtils httpUtils;
	
	private IXListView mList;
	
	static final int LOAD_MORE = 0x110;
	static final int LOAD_REFREASH = 0x111;
	/**
	 * Handler code that scrolls the list back to its first row.
	 */
	private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
	
	private List<TweetItem> situations = new ArrayList<>();

	private boolean showHeader = true;//是否应该显示头部
	
	/**
	 * Page size sent with each request; a reply shorter than this is taken as the last page.
	 */
	private int limit = 15;
	
	private MyHandler mHandler = new MyHandler(ClassAppFragment.this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (BaseActivity) getActivity();
		appContext = AppContext.getInstance();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A bundle without this key reads false and hides the header, while no bundle at all
			// keeps the default of true.
			showHeader = bundle.getBoolean("showHeader");
		}
	}
	

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewParent = inflater.inflate(R.layout.class_app_parent_layout, null);
		initListView(viewParent);
		initHeaderView(viewParent);
		mList.setPullLoadEnable(this);
		// The first load goes through the refresh path right away.
		mList.startRefresh();

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_pay_success");
		// Paired with the unregister in onDestroy, whose catch ignores a failed unregister.
		getActivity().registerReceiver(payReceiver,filter);

		return viewParent;
	}

	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ( "action_pay_success".equals(action) ) {
				// Only records the event; onResumeDo starts the reload when the fragment resumes.
				refreshDataAfterPay = true;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(payReceiver);
		} catch (Exception e) {
		}
	}

	private void initListView(View parent) {
		mList = (IXListView) parent.findViewById(R.id.listview);
		mAdapter = new PaClassAdapter(mainActivity, httpUtils);
		mList.setAdapter(mAdapter);
		mList.setPullRefreshEnable(this);
		mList.setPullLoadEnable(this);
	}

	//获取更多
	@Override
	public void onLoadMore() {
		int type = LOAD_MORE;
		loadLearnSituations(type);
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		// Posted rather than done inline, so the scroll runs on a later main-thread pass.
		mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
		int type = LOAD_REFREASH;
		loadLearnSituations(type);
	}

    //加载数据进行分页显示
	private void loadLearnSituations(final int type) {
		BaseTask<Void, List<TweetItem>> task = new BaseTask<Void, List<TweetItem>>() {
			@Override
			protected List<TweetItem> doInBackground(Void... params) {
				ClassRoomApiImpl classRoomApi = new ClassRoomApiImpl();
				String result = null;
				String maxId = null;
				String minId = null;
				List<TweetItem> dataList = null;
				try {
					// Refresh sends the first held item's id as minId, or no id when the list is
					// empty; load-more sends the last item's id as maxId, and on an empty list
					// that lookup throws and is reported through the catch below.
					if (type == LOAD_REFREASH) {
						if (situations.size() > 0) {
							minId = situations.get(0).getId();
						}
					} else {
						maxId = situations.get(situations.size() - 1).getId();
					}
					result = classRoomApi.loadSituations(mContext, minId, maxId, limit);
					// Gson fills the list field of Situations from the reply; each TweetDTO is
					// converted and its type id and extras are set on the resulting TweetItem.
					Situations sits = new Gson().fromJson(result, Situations.class);
					if (sits != null) {
						if (sits.isSuccess() && sits.list != null) {
							dataList = new ArrayList<>();
							for (TweetDTO tdto : sits.list) {
								TweetItem ti = tdto.toTweetItem();
								ti.setTypeId(tdto.getTypeId());
								ti.setExtras(tdto.getExtras());
								dataList.add(ti);
							}
						}else {
							// A failure reply publishes the server's message and leaves the result
							// null; any exception does the same with its own message.
							publishProgress(new HttpConnectException(sits.getMsg()));
						}
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return dataList;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<List<TweetItem>>() {
			@Override
			public void onSuccess(List<TweetItem> result) {
				mList.stopRefresh();
				mList.stopLoadMore();
				if (type == LOAD_REFREASH) {
					if (!CollectionUtils.isEmpty(result)){
						// Refreshed items go in front, e.g. holding 15 and receiving 3 leaves 18
						// with the new 3 first.
						situations.addAll(0, result);
						mAdapter.setList(situations);
					}
					// Load-more stays on only while the whole held list reaches limit, e.g. 12
					// held with limit 15 turns it off.
					if (situations.size() < limit) {
						mList.disablePullLoad();
					} else {
						mList.setPullLoadEnable(ClassAppFragment.this);
					}
				} else {
					// A short page, such as 7 items with limit 15, turns load-more off before the
					// items are appended.
					if (result.size() < limit) {
						mList.disablePullLoad();
					}
					situations.addAll(result);
					mAdapter.setList(situations);
				}

			}

			@Override
			public void onFailed(HttpConnectException e) {
				// Load-more is disabled on failure only when nothing has loaded yet; both
				// indicators stop either way.
				if (situations.size() == 0)
					mList.disablePullLoad();
				mList.stopRefresh();
				mList.stopLoadMore();
			}
		});
		// Runs on the shared thread pool, so it does not wait behind serially executed AsyncTasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending post-payment refresh runs only if CLASS_APP is the current view type on
		// resume.
		if (appContext.currViewType == ViewType.CLASS_APP) {
			onResumeDo();
		}
	}

    //初始化Header
	private void initHeaderView(View view) {
		HeaderView headerView = new HeaderView(view);
		headerView.onCreate(null);
		if (showHeader) {
			headerView.setTitle(R.string.pa_classroom);
			headerView.getRivBack().setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.GONE);
		}
	}

	class Situations extends MsgResult {
		List<TweetDTO> list;
	}

    /**
     * Set by payReceiver and cleared by onResumeDo once it has started the refresh.
     */
    private boolean refreshDataAfterPay = false;

	public void onResumeDo(){
	   //支付成功后刷新
       if ( refreshDataAfterPay ) {
		   mList.startRefresh();
		   refreshDataAfterPay = false;
	   }
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; a message arriving after
	 * it is gone is dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<ClassAppFragment> reference;
		public MyHandler(ClassAppFragment fragment) {
			reference = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ClassAppFragment fragment = reference.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
				case MSG_LIST_ITEM_REFRESH_TO_TOP:
					fragment.mList.setSelection(0);
					break;
				default:
					break;
			}
		}
	}
}
