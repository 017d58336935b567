/*
 * Shows a paged list of the current user's comment messages. onCreate wires an XListView whose tag
 * holds the next page number and then asks for page 1. Pull-to-refresh reloads page 1, and
 * load-more asks for the tagged page; both go through ListMessageCommentAsyncTask, which merges
 * each page into commentList, the list the adapter shares, and saves that list as JSON in
 * preferences. A missing token or a failed request only ends the loading indicators, through
 * endListLoading. Tapping a row opens FeedDetailView for that row's feed id.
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
import com.iflytek.eclass.adapters.MessageCommentAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.models.MessageCommentModel;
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
 * 消息详情-评论界面
 */
public class MessageCommentView extends InsideActivity {

	private final String TAG = "MessageCommentView";
	
	/** 全局变量 */
	private EClassApplication app;
	
	/** 评论信息列表 */
	private List<MessageCommentModel> commentList;
	
	/** 评论信息列表-ListView */
	private XListView mFeedListView;
	
	/** 评论信息列表-Adapter */
	private MessageCommentAdapter adapter;
	
	/** 头部 */
	private View headerView;
	
	/** 无通知显示 */
	private LinearLayout noContentLayout;
	
	/** SharePreference */
	private SharedPreferences preferences;
	private String spName;
	private String cacheString;
	
	public MessageCommentView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_message_comment_view);
		
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		
		// Each user gets a separate cache entry in the "UserComment" preferences file, e.g. user
		// id 42 gives the key "42_MessageCommentView".
		spName = app.getCurrentUser().getUserId().toString() + "_" + TAG;
		preferences = getSharedPreferences("UserComment", MODE_PRIVATE);
		
		commentList = new ArrayList<MessageCommentModel>();
		
		// 初始化加载界面提示
		headerView = findViewById(R.id.list_header_view);
		// The header stays visible, and the list stays hidden, until the first response or failure
		// arrives.
		headerView.setVisibility(View.VISIBLE);
		
		adapter = new MessageCommentAdapter(this, commentList);
		mFeedListView = (XListView) findViewById(R.id.message_list);
		mFeedListView.setVisibility(View.GONE);
		mFeedListView.setPullRefreshEnable(true);
		mFeedListView.setPullLoadEnable(true);
		mFeedListView.setAdapter(adapter);
		// The tag stores the page that load-more will ask for next. It starts at 1 and moves
		// forward only when a full page has arrived.
		mFeedListView.setTag(1);
		
		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		
		mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 在第一个之后，即除去第一个事件列表头元素
				if (position > 0) {
					// XListView counts its header as position 0, so row n maps to commentList
					// index n - 1.
					MessageCommentModel messageCommentModel = commentList.get(position - 1);
					
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(MessageCommentView.this, FeedDetailView.class);
					intent.putExtra("feedId", messageCommentModel.getFeedInfo().getId());
					startActivity(intent);
				}
				
			}
		});
		
		mFeedListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh re-enables load-more, because an earlier short page may have switched
				// it off.
				mFeedListView.setPullLoadEnable(true);
				ListMessageCommentAsyncTask(1);
			}
			
			@Override
			public void onLoadMore() {
				// With no rows loaded there is no page to continue from, so the indicator is just
				// stopped.
				if (!Util.isEmptyList(commentList)) {
					ListMessageCommentAsyncTask(2);
				} else {
					mFeedListView.stopLoadMore();
				}
			}
		});
		
		// Type 0 is the initial load: it fetches page 1 and stops neither the refresh nor the
		// load-more indicator.
		ListMessageCommentAsyncTask(0);
	}
	
	/**
	 * 获取用户评论的Feed列表
	 * 
	 * @param type 1：请求刷新 2：请求加载更多
	 */
	private void ListMessageCommentAsyncTask(final int type) {
		
		// Types 0 and 1 always fetch page 1; only type 2 reads the page stored in the list's tag.
		// The value is copied into a final variable so the callback can use it.
		int inPage = 1;
		if (type == 2) {
			inPage = (Integer) mFeedListView.getTag();
		}
		final int page = inPage;
		
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("userId", app.getCurrentUser().getUserId());
		query.put("page", page);
		query.put("limit", 20);
		
		// Without a token no request is sent, but the indicators still have to be stopped so they
		// don't keep spinning.
		if (app.getToken(UrlConfig.MessageGet_Comment) == null) {
			ToastUtil.showErrorToast(
					MessageCommentView.this,
					getResources().getString(R.string.info_token_fail));
			endListLoading(type);
			return;
		}
		
		GroupMsgController.INSTANCE.getCommentMessage(this, query, new OnControllerResponseHandler<List<MessageCommentModel>>() {

			@Override
			public void onSuccess(MessageModel messageModel,
					List<MessageCommentModel> commentList2) {
				try {
					// 第一次加载成功后去除headerView
					if (headerView.getVisibility() == View.VISIBLE) {
						headerView.setVisibility(View.GONE);
					}
					
					Gson gson = new Gson();
					
					// feedInfo内容配合接口1获取相应内容
		    		for (int i=0; i<commentList2.size(); i++) {
		    			try {
			    			if (commentList2.get(i).getFeedInfo().getTypeExt() == 1) {
				    			GroupUtil.peiHeJieKou1(commentList2.get(i).getFeedInfo());
				    		} else if (commentList2.get(i).getFeedInfo().getTypeExt() == 2) {
				    			GroupUtil.peiHeJieKou2(commentList2.get(i).getFeedInfo());
				    		}
		    			} catch (Exception e) {
		    				
		    			}
		    		}
					
					// The empty-state layout changes only on page 1; an empty later page leaves it
					// as it is.
					if (commentList2.size() == 0 && page == 1) {
						// 无评论提示
						noContentLayout.setVisibility(View.VISIBLE);
					} else if (page == 1) {
						noContentLayout.setVisibility(View.GONE);
					}
					
					// 清除消息再重新加载
					if (page == 1) {
						// Page 1 replaces the list; any later page is appended to it.
						commentList.clear();
					}
					
					commentList.addAll(commentList2);
					
					// 写入缓存
					preferences.edit().putString(spName, gson.toJson(commentList)).commit();
					
					if (type == 1) {
						mFeedListView.stopRefresh();
					} else if (type == 2) {
						mFeedListView.stopLoadMore();
					}
					
					// The end of the data is reached when the total is below page * 20. For
					// example, on page 2 with 35 rows, 35 < 40 turns load-more off; with 40 rows
					// the tag becomes 3.
					if (commentList.size() < page * 20) {
						mFeedListView.setPullLoadEnable(false);
					} else {
						mFeedListView.setTag(page + 1);
					}
					
				} catch (Exception e) {
					// Any error while handling the response shows a bad-response toast; the list
					// is still shown and the adapter refreshed below.
					e.printStackTrace();
					
					NetAlertEnum.RESPONSE_INCORRECT.showToast();
				}
				
				if (mFeedListView.getVisibility() == View.GONE) {
					mFeedListView.setVisibility(View.VISIBLE);
				}
				
				// The adapter holds the same commentList instance, so notifying it is enough to
				// show the merged rows.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(MessageModel messageModel) {
				// On failure the rows already loaded are kept, and only the indicators and the
				// header are reset.
				endListLoading(type);
				
				ToastUtil.showErrorToast(MessageCommentView.this, messageModel.getMessage());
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
		// Asks HttpRequester to cancel all pending requests before the activity is destroyed.
		HttpRequester.getInstance().cancelAllRequest();
		
		super.onDestroy();
	}
	
}
