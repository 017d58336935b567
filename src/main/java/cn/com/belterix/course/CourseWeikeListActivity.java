/*
 * Shows the micro-lessons of one course, which arrives as the "item" extra, in a list that is
 * loaded page by page through CourseApi on a background BaseTask. Pull-to-refresh sets pageNum
 * back to 1 and replaces items, and load-more raises pageNum and appends to items. Failures undo
 * the page step. Tapping a row checks whether the lesson needs payment and what the network type
 * is, then opens WeikePlayerActivity. The player's result can raise that row's click count. A
 * payment broadcast sets a flag, and onResume acts on it to refresh the list once.
 */
package cn.com.belterix.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.weike.WeikePlayerActivity;
import cn.com.belterix.weike.bean.WeiKeDTO;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseWeikeListActivity extends BaseActivity {

	/**
	 * Result code that onActivityResult reads as a request to add one to the click count of the
	 * position the player sends back.
	 */
	private static final int 				REFRESH_TYPE_PALY_TIME 	= 8;
	/**
	 * Load types passed to GetDataTaskListener, so that one listener class can tell an append
	 * (LOAD_MORE) from a replace (LOAD_REFREASH).
	 */
	private static final int 				LOAD_MORE 				= 0x110;								
	private static final int 				LOAD_REFREASH 			= 0x111;
	/** 每页加载的微课数量 */
	private int 							limit 					= 100;
	/** 真正加载的页码数量,默认从第一页数据开始加载 */
	private int 							pageNum 				= 1;
	private ImageView						header_back;
	private TextView 						header_title;
	/**
	 * Holds every page loaded so far, and row clicks index into it. The adapter copies this list
	 * in setList but keeps the same WeiKeDTO objects, so field edits made here show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<WeiKeDTO> 			items 					= new ArrayList<>();
	private CourseWeikeListAdapter 			adapter;
	/**
	 * Stays null when the intent has no extras, yet getListData reads its course id on every
	 * fetch.
	 */
	private CourseDTO 						item;
	private IXListView 						listview;
	private RefreshListener 				refreshListener;
	private LoadMoreListener 				loadMoreLister;
	private BaseTask<Void, CourseMaterialResult> getDataTask;
	private CourseApi						api;
	private Context 						ctx;
	private HttpUtils 						httpUtils;
	private FoxConfirmDialog 				dialogIntent;
	private View							emptyView;
	/**
	 * Set by payReceiver and cleared in onResume, so one payment causes exactly one reload when
	 * the screen returns.
	 */
	private boolean refreshDataAfterPay = false;
	/** 接收支付成功广播 */
	private BroadcastReceiver	payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_pay_success".equals(intent.getAction())) {
				refreshDataAfterPay = true;
			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_weike_list_layout);
        ctx = this;
    	httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    	api = new CourseApiImpl();
    	emptyView = findViewById(R.id.empty_view);
		initHeaderView();
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		//获取主界面传递过来的CourseDTO对象
    		item = (CourseDTO) extras.get("item");
		}
    	listview = (IXListView) findViewById(R.id.listview);
        adapter = new CourseWeikeListAdapter(ctx);
        listview.setAdapter(adapter);
        
        refreshListener = new RefreshListener();
        listview.setPullRefreshEnable(refreshListener);
        loadMoreLister = new LoadMoreListener();
        listview.setPullLoadEnable(loadMoreLister);
        // onCreate never calls getListData itself, so the first page is requested only through the
        // list's refresh callback, RefreshListener.
        listview.startRefresh();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Positions reported by the list count its header rows. Subtracting them maps the
				// click into items, so with one header, position 3 reads items.get(2).
				final int mPostion = position - listview.getHeaderViewsCount();
				if(items.get(mPostion).isNeedPay()){
					UIhelper.showNeedPayDialog(CourseWeikeListActivity.this);
				}else{
					// Type -1 only warns. Type 1 opens the player at once. Any other value asks
					// for confirmation first and opens the player only from the positive button.
					int type = httpUtils.getNetworkType();
					if (-1 == type) {
						FoxToast.showWarning(ctx, R.string.ex_network_error, Toast.LENGTH_SHORT);
					} else if (1 == type) {
						gotoPlayerView(items.get(mPostion), mPostion);
					} else {
						dialogIntent = new FoxConfirmDialog(ctx, R.string.network_notice, R.string.network_not_wifi);
						dialogIntent.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								gotoPlayerView(items.get(mPostion), mPostion);
								dialogIntent.hide();
							}

						}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialogIntent.hide();
							}

						}).setPositiveButtonText(R.string.dialog_ok).setNegativeButtonText(R.string.dialog_cancle);
		
						if (dialogIntent != null) {
							dialogIntent.show();
						}
					}
				}
				
			}
		});
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_pay_success");
		registerReceiver(payReceiver, filter);
    }
	
	private void initHeaderView() {
		header_back = (ImageView) findViewById(R.id.header_back);
		header_back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(getResources().getString(R.string.titile_header));
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(payReceiver);
	}

	class RefreshListener implements IXListViewRefreshListener{

		@Override
		public void onRefresh() {
			// Back to page one, so onSuccess clears items before adding the fresh result.
			pageNum = 1;
			getListData(LOAD_REFREASH);
		}
		
	}
	
	class LoadMoreListener implements IXListViewLoadMore{

		@Override
		public void onLoadMore() {
			// The page is advanced before the request. Both failure paths in GetDataTaskListener
			// step it back, so the next pull asks for the same page again.
			pageNum ++;
			getListData(LOAD_MORE);
		}
		
	}
	/**
	 * 获取数据
	 * @param type
	 */
	private void getListData(final int type){
		// An earlier fetch that is still running is cancelled before the new task replaces the
		// field, so at most one task started here is left running.
		if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
		    getDataTask.cancel(true);
		}
		getDataTask = new BaseTask<Void, CourseMaterialResult>(){
			@Override
			protected CourseMaterialResult doInBackground(Void... params) {
				try {
					// pageNum and limit are read when the background work runs, not when the task
					// is created. Any exception is wrapped in HttpConnectException and handed to
					// publishProgress, and the method then returns null.
					return api.getCourseMaterialList(item.getCourseId(),"course_video",pageNum,limit);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		getDataTask.setTaskListener(new GetDataTaskListener(type));
		getDataTask.execute();
	}
	/**
	 * 数据获取监听器，获取成功或者失败后响应
	 */
	class GetDataTaskListener implements BaseTask.TaskListener<CourseMaterialResult>{
		/**
		 * 数据获取类型: LOAD_REFREASH or LOAD_MORE
		 */
		int type;
		public GetDataTaskListener(int type) {
			this.type = type;
		}
		@Override
		public void onSuccess(CourseMaterialResult content) {
			// On a result the server rejects, both indicators are stopped and a load-more undoes
			// its page increment. Items stay unchanged.
			if(!content.isSuccess()){
				FoxToast.showException(ctx, content.getMessage(), Toast.LENGTH_SHORT);
				listview.stopRefresh();
				listview.stopLoadMore();
				if (LOAD_MORE == type) {
					pageNum --;
				}
				return;
			}
			List<WeiKeDTO> microList = content.getMicroList();
			// The empty view appears only when a refresh returns nothing. An empty load-more keeps
			// the existing rows visible.
			if(microList.size()==0 && LOAD_REFREASH == type){
				updateEmptyStatus(true);
			} else {
				updateEmptyStatus(false);
			}
			listview.stopRefresh();
			listview.stopLoadMore();
			// A short page ends paging. With limit 100, a page of 40 disables load-more. A page of
			// exactly 100 keeps it on, even if no further page exists.
			if (microList.size() < limit) {
				listview.disablePullLoad();
			} else {
				listview.setPullLoadEnable(loadMoreLister);
			}
			
			// A refresh replaces the rows and a load-more appends them. setList then copies the
			// whole list into the adapter.
			if (type == LOAD_REFREASH)
				items.clear();
			items.addAll(microList);
			adapter.setList(items);
		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showException(ctx, e.getMessage(), Toast.LENGTH_SHORT);
			// A load-more undoes its page increment so a retry requests the same page. A refresh
			// keeps pageNum at 1.
			listview.setLoadFailed();
			if (LOAD_MORE == type) {
				pageNum --;
			}
		}
		
	}
	/**
	 * 更新空状态View的显示逻辑
	 * @param isEmpty true:显示空界面;false:显示正常界面
	 */
	private void updateEmptyStatus(boolean isEmpty) {
		if (isEmpty) {
			listview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	/**
	 * 打开微课播放界面
	 * @param item
	 * @param position
	 */
	private void gotoPlayerView(WeiKeDTO item, int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (item != null ) {
			// When views is positive, it is copied into the clicks string the player receives, for
			// example views 12 gives clicks "12".
			if(item.getViews()>0){
				item.setClicks("" + item.getViews());
			}
		}
		
		// The player gets the whole list, the chosen item, its id and its index in items. That
		// index is the position it may return in onActivityResult.
		bundle.putParcelableArrayList("WeiKeDTODatas", items);
		bundle.putParcelable("WeiKeDTO", item);
		bundle.putString("MicroId", item.getId());
		bundle.putInt("PubWeiKe", 0);
		bundle.putInt("Position", position);
		intent.setClass(this, WeikePlayerActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent,0);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if(resultCode == REFRESH_TYPE_PALY_TIME){
				Bundle bundleExtras = data.getExtras();
				if(bundleExtras == null){
					return;
				}
				// The size check guards against a position beyond the current items, for example
				// after a refresh shrank the list.
				int position = bundleExtras.getInt("position");
				if(items != null  && items.size() > position){
					// The count rises only when the current host user is not the lesson's uid. The
					// clicks string is parsed and increased, for example "12" becomes "13".
					// Because the adapter holds the same objects, notifyDataSetChanged is enough
					// to redraw it.
					if (!AppContext.getInstance().getHost().getId().equals(items.get(position).getUid())) {
						int click = Integer.parseInt(items.get(position).getClicks());
						items.get(position).setClicks(String.valueOf(++click));
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(refreshDataAfterPay) {
			// Reloads page one once after a payment broadcast, so rows that needed payment are
			// fetched again.
			listview.startRefresh();
			refreshDataAfterPay =false;
		}
	}
}
