/*
 * Lists the current user's upcoming-deadline feeds in pages of 20. It uses the same scheme as the
 * other message views: the list tag holds the next page number, and ListMessageDeadlineAsyncTask
 * merges each page into deadlineList, which the adapter shares, and caches it as JSON in the
 * "UserDeadline" preferences. Tapping a row does not open a screen directly. getFeedAsyncTask
 * first fetches the full feed by id, then opens TaskDetailView or FeedDetailView depending on the
 * feed's type and commit type.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.MessageDeadlineAdapter;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息详情-即将到期界面
 */
public class MessageDeadlineView extends InsideActivity {

	private final String TAG = "MessageDeadlineView";
	
	/** 全局变量 */
	private EClassApplication app;
	
	/** 即将到期信息列表 */
	private List<FeedModel> deadlineList;
	
	/** 即将到期信息列表-ListView */
	private XListView mFeedListView;

	/** 即将到期信息列表-Adapter */
	private MessageDeadlineAdapter adapter;
	
	/** 头部 */
	private View headerView;
	
	/** 无通知显示 */
	private LinearLayout noContentLayout;
	
	/** SharePreference */
	private SharedPreferences preferences;
	private String spName;
	
	public MessageDeadlineView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_message_deadline_view);
		
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		
		// The cache key is per user, e.g. user id 42 gives "42_MessageDeadlineView".
		spName = app.getCurrentUser().getUserId().toString() + "_" + TAG;
		preferences = getSharedPreferences("UserDeadline", MODE_PRIVATE);
		
		deadlineList = new ArrayList<FeedModel>();
		
		// 初始化加载界面提示
		headerView = findViewById(R.id.list_header_view);
		// The header stays visible, and the list stays hidden, until the first response or
		// failure.
		headerView.setVisibility(View.VISIBLE);
		
		adapter = new MessageDeadlineAdapter(this, deadlineList);
		mFeedListView = (XListView) findViewById(R.id.message_list);
		mFeedListView.setVisibility(View.GONE);
		mFeedListView.setPullRefreshEnable(true);
		mFeedListView.setPullLoadEnable(true);
		mFeedListView.setAdapter(adapter);
		// The tag stores the page that load-more will ask for next; it starts at 1.
		mFeedListView.setTag(1);
		
		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		
		mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 在第一个之后，即除去第一个事件列表头元素
				if (position > 0) {
					// Position 0 is the list header, so row n maps to deadlineList index n - 1.
					// Only the feed id is used, and the full feed is fetched again.
					FeedModel feedModel = deadlineList.get(position - 1);
					getFeedAsyncTask(feedModel.getId());
				}
				
			}
		});
		
		mFeedListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Load-more is turned back on, since a short page may have turned it off.
				mFeedListView.setPullLoadEnable(true);
				ListMessageDeadlineAsyncTask(1);
			}
			
			@Override
			public void onLoadMore() {
				// An empty list has no next page to fetch, so the load-more indicator is simply
				// stopped.
				if (!Util.isEmptyList(deadlineList)) {
					ListMessageDeadlineAsyncTask(2);
				} else {
					mFeedListView.stopLoadMore();
				}
			}
		});
		
		// Type 0 fetches page 1 without stopping either indicator.
		ListMessageDeadlineAsyncTask(0);
	}
	
	/**
	 * Fetches one feed by id and opens the matching detail screen. If no token is found for this
	 * query's URL, it only shows an error toast; a failed request shows the server message through
	 * MessageConfig.
	 */
	private void getFeedAsyncTask(final int feedId){

		//参数
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("feedId", feedId);
		query.put("userId", app.getCurrentUser().getUserId());
		
		// The token lookup here uses the URL that UrlConfig.getUrl builds from this query, while
		// the list request checks a fixed URL constant.
		String baseUrl = UrlConfig.getUrl(query);
		
		if (app.getToken(baseUrl) == null) {
			ToastUtil.showErrorToast(
					this,
					getResources().getString(R.string.info_token_fail));
			return;
		}
		
		GroupMsgController.INSTANCE.getFeed(this, query, new OnControllerResponseHandler<FeedModel>(){

			@Override
			public void onSuccess(MessageModel messageModel, FeedModel returnFeedModel) {
				try {
					FeedModel feed = null;
					feed = returnFeedModel;
					
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					
					// Only a feed with typeExt 1 whose homework commit type is 1 opens
					// TaskDetailView, with the homework assign id passed as "taskId". Every other
					// feed opens FeedDetailView, with the whole serialized feed passed as
					// "feedInfo". peiHeJieKou1 runs before getHomeworkAssign is read.
					if (feed.getTypeExt() == 1) {
						GroupUtil.peiHeJieKou1(feed);
						if (feed.getHomeworkAssign().getCommitType() == 1) {
							intent.setClass(MessageDeadlineView.this, TaskDetailView.class);
							bundle.putSerializable("taskId", feed.getHomeworkAssign().getHomeworkAssignId());
						} else {
							intent.setClass(MessageDeadlineView.this, FeedDetailView.class);
							bundle.putSerializable("feedInfo", feed);
						}
					} else {
						intent.setClass(MessageDeadlineView.this, FeedDetailView.class);
						bundle.putSerializable("feedInfo", feed);
					}
					
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception e) {
					// If reading the feed fails, the error is only printed and no screen opens.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(MessageModel messageModel) {
				MessageConfig.showToast(MessageDeadlineView.this, messageModel);
			}
		});
	}
	
	/**
	 * 即将到期通知
	 * 
	 * @param type 1：请求刷新 2：请求加载更多
	 */
	private void ListMessageDeadlineAsyncTask(final int type) {

		int inPage = 1;
		if (type == 2) {
			// Only type 2 reads the stored page; types 0 and 1 fetch page 1.
			inPage = (Integer) mFeedListView.getTag();
		}
		final int page = inPage;
		
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("userId", app.getCurrentUser().getUserId());
		query.put("page", page);
		query.put("limit", 20);
		
		// Without a token the request is skipped, but the indicators are still stopped.
		if (app.getToken(UrlConfig.MessageGet_Deadline) == null) {
			ToastUtil.showErrorToast(
					MessageDeadlineView.this,
					getResources().getString(R.string.info_token_fail));
			endListLoading(type);
			return;
		}
		
		GroupMsgController.INSTANCE.getDeadLineMessage(this, query, new OnControllerResponseHandler<List<FeedModel>>(){

			@Override
			public void onSuccess(MessageModel messageModel, List<FeedModel> arrayList) {
				try {
					// 第一次加载成功后去除headerView
					if (headerView.getVisibility() == View.VISIBLE) {
						headerView.setVisibility(View.GONE);
					}
					
					Gson gson = new Gson();
					// The cast requires the controller to return an ArrayList; any other list type
					// throws, and the catch below turns that into a bad-response toast.
					ArrayList<FeedModel> deadlineList2 = (ArrayList<FeedModel>) arrayList;
					
					// 配合接口二
					GroupUtil.peiHeJieKou(deadlineList2);
					
					// The empty-state layout shows only when page 1 is empty; any other result
					// hides it.
					if (deadlineList2.size() == 0 && page == 1) {
						// 无通知提示
						noContentLayout.setVisibility(View.VISIBLE);
					} else {
						noContentLayout.setVisibility(View.GONE);
					}
					
					// 清除消息再重新加载
					if (page == 1) {
						// Page 1 replaces the rows; later pages are appended.
						deadlineList.clear();
					}
					
					deadlineList.addAll(deadlineList2);
					
					// 写入缓存
					preferences.edit().putString(spName, gson.toJson(deadlineList)).commit();
					
					if (type == 1) {
						mFeedListView.stopRefresh();
					} else if (type == 2) {
						mFeedListView.stopLoadMore();
					}
					
					// For example, after page 1 returns 20 rows, 20 is not below 20, so the tag
					// becomes 2. If page 2 then brings the total to 33, 33 < 40 turns load-more
					// off.
					if (deadlineList.size() < page * 20) {
						mFeedListView.setPullLoadEnable(false);
					} else {
						mFeedListView.setTag(page + 1);
					}
					
				} catch (Exception e) {
					// Errors while handling the response end in a toast, but the list is still
					// shown and the adapter refreshed below.
					e.printStackTrace();
					
					NetAlertEnum.RESPONSE_INCORRECT.showToast();
				}
				
				if (mFeedListView.getVisibility() == View.GONE) {
					mFeedListView.setVisibility(View.VISIBLE);
				}
				
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(MessageModel messageModel) {
				// On failure the rows already loaded are kept, and the error message is shown.
				endListLoading(type);

				ToastUtil.showErrorToast(MessageDeadlineView.this, messageModel.getMessage());
			}
		});
	}

	/**
	 * Hides the loading header, shows the list and stops its refresh (type 1) or load-more
	 * (type 2) indicator, when a request ends without rows.
	 */
	private void endListLoading(int type) {
		if (headerView.getVisibility() == View.VISIBLE) {
			headerView.setVisibility(View.GONE);
		}
		if (mFeedListView.getVisibility() == View.GONE) {
			mFeedListView.setVisibility(View.VISIBLE);
		}
		if (type == 1) {
			mFeedListView.stopRefresh();
		} else if (type == 2) {
			mFeedListView.stopLoadMore();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled before the activity goes away.
		HttpRequester.getInstance().cancelAllRequest();
		
		super.onDestroy();
	}

	/**
	 * 按钮点击
	 * 
	 * @param v
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 返回
			this.finish();
			break;

		default:
			break;
		}
	}
	
}
