/*
 * Shows a class's picture wall as a grid of monthly entries, loaded from the server one page at a
 * time. init wires the back buttons, the pull-to-refresh header and footer, the scroll and
 * item-click listeners and the grid adapter. Loading then runs through startRefresh or
 * startLoadMore into getPicWallList. Each successful response is appended to data, which the
 * adapter reads, and its size sets hasMore. page is the shared cursor: load-more raises it and
 * failures step it back. Tapping an entry hands the chosen FeedModel to the application object and
 * opens PicDetailView with the same class id.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.PullToRefreshGridView;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.utilities.Util;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicWallList extends InsideActivity implements AdapterView.OnItemClickListener{

	/**
	 * Read from the launching intent; sent as the classIds request parameter and passed on to the
	 * detail screen.
	 */
	private String classId;
	@Bind(R.id.back)View backV;
	@Bind(R.id.back_text)TextView backTV;
	@Bind(R.id.pic_grid_list) GridView gridView;
	@Bind(R.id.pullRefreshContainer)PullToRefreshGridView pullToRefreshGridView;

	private QuickAdapter<FeedModel> mAdapter;
	/**
	 * Backing list of the grid adapter. Pages are only ever appended to it, and startRefresh
	 * fetches only while it is empty.
	 */
	private List<FeedModel> data = new ArrayList<FeedModel>();
	private AppContext appContext = AppContext.getInstance();

	/**
	 * This is the page number sent to the server, starting at 1. startRefresh resets it to 1 when it fetches, and
	 * startLoadMore raises it before each request.
	 */
	private int page = 1;
	/**
	 * Set from the last response: true when a full page of 12 came back. The scroll listener shows
	 * the footer only while it is true.
	 */
	boolean hasMore;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_wall_list);
		init();
	}

	private void init(){
		classId = getIntent().getStringExtra("key_class_id");
		View.OnClickListener backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		};
		// The text back button is shown only for the JXT build. Both back views close the screen.
		if(Constants.SCHOOL_TYPE != CustomVersion.JXT){
			backTV.setVisibility(View.GONE);
		}
		backTV.setOnClickListener(backClickListener);
		backV.setOnClickListener(backClickListener);

		pullToRefreshGridView.setOnHeaderRefreshListener(headerRefreshListener);
		pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(onScrollListener);

		// Each cell shows a month title, the feed's text, a picture count with a suffix, and a
		// cover taken from the last attachment.
		mAdapter = new QuickAdapter<FeedModel>(this, R.layout.pic_wall_list_item,data) {

			@Override
			protected void convert(BaseAdapterHelper helper, FeedModel model) {
				long createTime = model.getCreateTime();
				String content = model.getInfoExt();
				// The month comes from the model when positive. Otherwise it is read from the JSON
				// in infoExt, and if that text is not valid JSON, from the creation time. Example:
				// a createTime in March gives Calendar.MONTH 2, shown as 3 with the month suffix.
				if(model.getMonth() > 0){
					helper.setText(android.support.design.R.id.title, model.getMonth() + "月");
				}else{
					//month为0时从infoExt字段读取
					try {
						JSONObject obj = new JSONObject(content);
						if(obj.has("month")){
							helper.setText(android.support.design.R.id.title, obj.getInt("month") + "月");
						}
						if(obj.has("year")){
							// The year parsed from infoExt is stored back on the model itself,
							// which stays in data.
							model.setYear(obj.getInt("year"));
						}
					} catch (JSONException e) {
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(createTime);
						int month = c.get(Calendar.MONTH) + 1;
						helper.setText(android.support.design.R.id.title, month + "月");
					}
				}
				helper.setText(R.id.content, model.getContent());
				helper.setText(R.id.count, model.getAttachments().size() + "张");
				ImageView imageView = helper.getView(android.support.design.R.id.image);
				ArrayList<FeedAttachmentModel> attachmentModels = model.getAttachments();
				if(!CollectionUtils.isEmpty(attachmentModels)){
					// The last attachment's thumbnail is the cover; with 5 attachments, index 4 is
					// shown.
					ImageLoader.getInstance().displayImage(attachmentModels.get(attachmentModels.size() - 1).getThumbUrl(),
							imageView,EClassApplication.getApplication().getCoverOptions());
				}else{
					// Grid cells are recycled, so an entry without attachments cancels any pending
					// load into this view and clears it instead of keeping the previous cover.
					ImageLoader.getInstance().cancelDisplayTask(imageView);
					imageView.setImageDrawable(null);
				}
			}
		};
		gridView.setAdapter(mAdapter);
		// No fetch is started directly here; loading begins through the container's header
		// refresh.
		pullToRefreshGridView.headerRefreshing();
	}


	/**
	 * A header pull loads only when nothing is loaded yet, restarting at page 1. With data already
	 * present it just ends the refresh indicator, so existing items are neither reloaded nor
	 * duplicated.
	 */
	private void startRefresh(){
		if(this.data.size() == 0){
			page = 1;
			getPicWallList();
		}else{
			pullToRefreshGridView.onHeaderRefreshComplete();
		}
	}

	/**
	 * page is raised before the request, and getPicWallList lowers it again on failure. After a
	 * failed load of page 3, the next attempt asks for page 3 again.
	 */
	private void startLoadMore(){
		page++;
		getPicWallList();
	}

	private PullToRefreshGridView.OnHeaderRefreshListener headerRefreshListener = new
			PullToRefreshGridView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshGridView view) {
			startRefresh();
		}
	};
	private PullToRefreshGridView.OnFooterRefreshListener footRefreshListener = new
			PullToRefreshGridView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshGridView view) {
			startLoadMore();
		}
	};

	/**
	 * onScroll records the latest positions. When the scroll state changes with the last item
	 * visible, the load-more footer is shown if hasMore. Example: first 8, visible 4, total 12
	 * means the end is reached.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		private int visibleItemCount;
		private int totalItemCount;
		private int firstVisibleItem;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (hasMore) {
					pullToRefreshGridView.showFootView();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			this.totalItemCount = totalItemCount;
		}
	};

	/**
	 * Position i indexes data directly, the same list the adapter shows. The model travels through
	 * the application field curFeedModel, not the intent.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		FeedModel feedModel = data.get(i);
		Intent intent = new Intent(this,PicDetailView.class);
		intent.putExtra("key_class_id", classId);
		EClassApplication.getApplication().curFeedModel = feedModel;
		startActivity(intent);
	}


	/**
	 * Requests up to 12 items for classId at the current page. A page above 1 means a load-more
	 * and 1 means a header refresh. This decides which indicator each outcome closes, and, offline
	 * or on failure, whether page steps back down.
	 */
	private void getPicWallList() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			if(page > 1){
				page--;
				pullToRefreshGridView.onLoadMoreFailed();
			}else{
				pullToRefreshGridView.onHeaderRefreshComplete();
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.put("classIds", classId);
		params.put("page", page);
		params.put("limit", 12);
		String url = UrlConfig.PIC_WALL_LIST;
		// A missing token only shows an error toast; the request is still sent.
		String token = appContext.getToken(url);
		if (token == null) {

			ToastUtil.showErrorToast(appContext,
					appContext.getResources().getString(R.string.info_token_fail));
		}
		appContext.getClient().get(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				// Indicators are closed before parsing, so they stop even if the body cannot be
				// parsed.
				if(page > 1){
					pullToRefreshGridView.stopLoadMore();
				}else{
					pullToRefreshGridView.onHeaderRefreshComplete();
				}
				try {
					PicDetailView.PicWallList picWallList = new Gson().fromJson(responseString, PicDetailView.PicWallList.class);
					if (picWallList != null && picWallList.data != null) {
						// Fewer than 12 items marks the last page and turns off pull-to-load;
						// exactly 12 leaves more possible. A total divisible by 12 therefore needs
						// one more, empty, request before loading stops.
						if(picWallList.data.size() < 12){
							hasMore = false;
							pullToRefreshGridView.disPullLoad();
						}else{
							hasMore = true;
						}
						data.addAll(picWallList.data);
						mAdapter.notifyDataSetChanged();
					} else {
						pullToRefreshGridView.disPullLoad();
						hasMore = false;
					}
				} catch (Exception jsonException) {
					FoxToast.showException(appContext, jsonException.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				// Same rollback as the offline path: page returns to the last page that loaded.
				if(page > 1){
					page--;
					pullToRefreshGridView.onLoadMoreFailed();
				}else{
					pullToRefreshGridView.onHeaderRefreshComplete();
				}
				NetAlertEnum.CONNECT_TIMEOUT.showToast();
			}
		});
	}



}
