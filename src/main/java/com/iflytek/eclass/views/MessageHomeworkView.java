/*
 * Lists homework and score messages for the current user as a student. Paging uses a cursor, not a
 * page number: load-more sends the commitId of the last row as lastCommitId, and a refresh or the
 * first load replaces the list. Tapping a row looks up the feed for that commit through
 * getFeedBaseCommitId and opens FeedDetailView with the first feed returned.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.MessageHomeworkAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.MessageHomeworkModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息详情-成绩/作业界面
 */
public class MessageHomeworkView extends InsideActivity {

	private final String TAG = "MessageHomeworkView";
	
	/** 全局变量 */
	private EClassApplication app;
	
	/** 成绩/作业信息列表 */
	private List<MessageHomeworkModel> messageList;
	
	/** 成绩/作业信息列表-ListView */
	private XListView mFeedListView;

	/** 成绩/作业信息列表-Adapter */
	private MessageHomeworkAdapter adapter;
	
	/** 头部 */
	private View headerView;
	
	/** 无通知显示 */
	private LinearLayout noContentLayout;
	
	public MessageHomeworkView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_message_homework_view);
		
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		
		app.getCurrentUser().getUserId().toString();
		
		messageList = new ArrayList<MessageHomeworkModel>();
		
		// 初始化加载界面提示
		headerView = findViewById(R.id.list_header_view);
		// The header stays visible, and the list stays hidden, until the first response or
		// failure.
		headerView.setVisibility(View.VISIBLE);
		
		adapter = new MessageHomeworkAdapter(this, messageList);
		mFeedListView = (XListView) findViewById(R.id.message_list);
		mFeedListView.setVisibility(View.GONE);
		mFeedListView.setPullRefreshEnable(true);
		mFeedListView.setPullLoadEnable(true);
		mFeedListView.setAdapter(adapter);
		mFeedListView.setTag(1);
		
		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		
		mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 在第一个之后，即除去第一个事件列表头元素
				if (position > 0) {
					// Position 0 is the list header, so row n maps to index n - 1. The row's
					// commit id is what identifies its feed.
					MessageHomeworkModel messageHomeworkModel = messageList.get(position - 1);
					getFeedAsyncTask(messageHomeworkModel.getCommitId());
				}
				
			}
		});
		
		mFeedListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				mFeedListView.setPullLoadEnable(true);
				ListMessageHomeworkAsyncTask(1);
			}
			
			@Override
			public void onLoadMore() {
				// With no rows there is no last commit id to page from, so the load-more indicator
				// is just stopped.
				if (!Util.isEmptyList(messageList)) {
					ListMessageHomeworkAsyncTask(2);
				} else {
					mFeedListView.stopLoadMore();
				}
			}
		});
		
		// Type 0 is the initial load; it clears the list like a refresh but stops no indicator.
		ListMessageHomeworkAsyncTask(0);
	}
	
	/**
	 * Loads up to 20 messages. Type 2 appends what comes after the last loaded commit; any other
	 * type replaces the list.
	 */
	private void ListMessageHomeworkAsyncTask(final int type) {
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("studentId", app.getCurrentUser().getUserId());
		// For example, with 20 rows loaded, the request carries the commitId of row 20 and asks
		// for the next 20. With an empty list no cursor is sent, so the request matches a first
		// load.
		if (type == 2 && messageList.size() > 0) {
			query.put("lastCommitId", messageList.get(messageList.size() - 1).getCommitId());
		}
		query.put("limit", 20);

		// No token is checked before this request, unlike in getFeedAsyncTask below.
		GroupMsgController.INSTANCE.getHomeworkMessage(this, query, new OnControllerResponseHandler<List<MessageHomeworkModel>>(){

			@Override
			public void onSuccess(MessageModel messageModel, List<MessageHomeworkModel> arrayList) {
				try {
					// 第一次加载成功后去除headerView
					if (headerView.getVisibility() == View.VISIBLE) {
						headerView.setVisibility(View.GONE);
					}
					
					// 清除消息再重新加载
					if (type != 2) {
						messageList.clear();
					}
					messageList.addAll(arrayList);
					
					// The empty state depends on the merged total, so an empty load-more page does
					// not show it while rows remain.
					if (messageList.size() == 0) {
						// 无通知提示
						noContentLayout.setVisibility(View.VISIBLE);
					} else {
						noContentLayout.setVisibility(View.GONE);
					}
					
					if (type == 1) {
						mFeedListView.stopRefresh();
					} else if (type == 2) {
						mFeedListView.stopLoadMore();
					}
				} catch (Exception e) {
					// An error while merging shows a bad-response toast; the list is still made
					// visible and the adapter notified.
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
				// On failure the header is hidden, the list shown and the matching indicator
				// stopped, while the rows already loaded are kept.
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
				ToastUtil.showErrorToast(MessageHomeworkView.this, messageModel.getMessage());
			}
		});
	}

	/**
	 * Sends the commit id as sourceIds with typeExt 2 to look up its feed. Without a token for
	 * that URL it only shows an error toast.
	 */
	private void getFeedAsyncTask(final int sourceId){

		//参数
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("sourceIds", sourceId);
		query.put("typeExt", 2);
		query.put("userId", app.getCurrentUser().getUserId());
		
		if (app.getToken(UrlConfig.MessageGetFeedBaseCommitId) == null) {
			ToastUtil.showErrorToast(
					this,
					getResources().getString(R.string.info_token_fail));
			return;
		}
		
		GroupMsgController.INSTANCE.getFeedBaseCommitId(this, query, new OnControllerResponseHandler<List<FeedModel>>(){

			@Override
			public void onSuccess(MessageModel messageModel, List<FeedModel> arrayList) {
				try {
					// Only the first returned feed is opened; an empty result shows the server's
					// message instead.
					if (arrayList.size() > 0) {
						FeedModel returFeedModel = arrayList.get(0);
						FeedModel feed = null;
						feed = returFeedModel;
						
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						
						intent.setClass(MessageHomeworkView.this, FeedDetailView.class);
						bundle.putSerializable("feedInfo", feed);

						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						ToastUtil.showErrorToast(MessageHomeworkView.this, messageModel.getMessage());
					}
				} catch (Exception e) {
					// Errors while building the intent are only printed, and no screen opens.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(MessageModel messageModel) {
				ToastUtil.showErrorToast(MessageHomeworkView.this, messageModel.getMessage());
			}
		});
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
	
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled before the activity is destroyed.
		HttpRequester.getInstance().cancelAllRequest();
		
		super.onDestroy();
	}
	
}
