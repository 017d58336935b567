/*
 * Shows the current user's score messages in a paged pull-to-refresh list whose rows open a test
 * report when that is allowed. onCreate sets up the list and its listeners and requests page 1.
 * ListMessageScoreAsyncTask first checks that a token exists for the score endpoint, then asks
 * GroupMsgController for 20 rows and merges them into messageList. endListLoading is the shared
 * cleanup for the missing-token and failure paths, and the list view's tag carries the next page
 * number between load-more calls.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.MessageScoreAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.models.MessageScoreModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageScoreView extends InsideActivity {
	private final String TAG = "MessageScoreView";
	/**
	 * This authority value lets a row open its report; any other value shows a notice instead.
	 */
	private static final int ALLOW_VIEW = 1;
	private XListView mFeedListView;
	private MessageScoreAdapter adapter;
	private View headerView;
	private EClassApplication app;
	private LinearLayout noContentLayout;

	/**
	 * The adapter's backing list is only cleared and appended, never replaced, so the adapter
	 * keeps seeing the same object.
	 */
	private ArrayList<MessageScoreModel> messageList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_message_score_view);
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		app.getCurrentUser().getUserId().toString();
		messageList = new ArrayList<MessageScoreModel>();
		
		headerView = findViewById(R.id.list_header_view);
		headerView.setVisibility(View.VISIBLE);
		adapter = new MessageScoreAdapter(this, messageList);
		// The list's tag starts at the page after the first. onSuccess writes the tag when a full
		// page arrives, and a shorter page turns load-more off instead.
		mFeedListView = (XListView) findViewById(R.id.message_list);
		mFeedListView.setTag(2);
		mFeedListView.setVisibility(View.GONE);
		mFeedListView.setPullRefreshEnable(true);
		mFeedListView.setPullLoadEnable(true);
		mFeedListView.setAdapter(adapter);
		noContentLayout = (LinearLayout)findViewById(R.id.no_content_layout);
		mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if(position>0){
					// Offset by one because position 0 is the header.
					MessageScoreModel info = messageList.get(position-1);
					if(info.getAuthority() == ALLOW_VIEW){
						Intent intent = new Intent();
						intent.setClass(MessageScoreView.this, ReportView.class);
						intent.putExtra("paperId", info.getPaperId());
						// classId is taken from the first class in the app's class list, and it is
						// left out when that list is empty.
						if(app.getClassList().size()>0){
							intent.putExtra("classId", app.getClassList().get(0).getClassId());
						}
						startActivity(intent);
					}
					else
					{
						ToastUtil.showNoticeToast(MessageScoreView.this, getResources().getString(R.string.archive_forbidden_test_tips));
					}
				}
			}
		});
		mFeedListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1, so load-more is turned back on after a short page
				// switched it off.
				mFeedListView.setPullLoadEnable(true);
				ListMessageScoreAsyncTask(1);
			}

			@Override
			public void onLoadMore() {
				// Nothing loaded means there is no page to continue, so the footer is just
				// stopped.
				if (!Util.isEmptyList(messageList))
					ListMessageScoreAsyncTask(2);
				else 
					mFeedListView.stopLoadMore();
			}
		});

		// Type 0 loads page 1 without stopping any indicator.
		ListMessageScoreAsyncTask(0);
	}
	
	private void ListMessageScoreAsyncTask(final int type) {
		
		// Without a token for the score endpoint no request is sent. The loading UI is closed, and
		// the rows and the tag stay unchanged.
		if (app.getToken(UrlConfig.MessageGet_Score) == null){
			
			ToastUtil.showErrorToast(MessageScoreView.this, getResources().getString(R.string.info_token_fail));
			endListLoading(type);
		
			return;
		}		
		
		int  currentPage = 1;
		
		// Types 0 and 1 use page 1. Type 2 continues from the tag, which is 2 before any
		// load-more.
		if (type == 2)
			currentPage = (Integer) mFeedListView.getTag();

		final int inPage  = currentPage;
		
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("userId",app.getCurrentUser().getUserId());
		params.put("page", currentPage);
		params.put("limit", 20);
		
		GroupMsgController.INSTANCE.getScoreMessage(MessageScoreView.this,params,
				new OnControllerResponseHandler<List<MessageScoreModel>>() {
			@Override
			public void onSuccess(MessageModel result, List<MessageScoreModel> list) {

				try {
					if (headerView.getVisibility() == View.VISIBLE)
						headerView.setVisibility(View.GONE);
					// Anything but load-more replaces the list.
					if (type != 2)
						messageList.clear();

					messageList.addAll(list);
					// The empty view follows the total list size, so it shows only when nothing at
					// all is loaded.
					if(messageList.size()==0)
					{	
						noContentLayout.setVisibility(View.VISIBLE);
					}
					else
						noContentLayout.setVisibility(View.GONE);
					if (type == 1)
						mFeedListView.stopRefresh();
					else if (type == 2)
						mFeedListView.stopLoadMore();
					// Example: page 1 returns 20 rows, 20 is not below 20, so the tag becomes 2.
					// Page 2 returns 20 and 40 is not below 40, so the tag becomes 3. Page 3
					// returns 5 and 45 is below 60, so load-more is off until the next refresh.
					if (messageList.size() < inPage * 20) 
						mFeedListView.setPullLoadEnable(false);
					else
						mFeedListView.setTag(inPage +1);
					
				} catch (Exception e) {
					e.printStackTrace();
					NetAlertEnum.RESPONSE_INCORRECT.showToast();
				}
				
				// This is reached even after a parse error, so the list is shown and redrawn.
				if (mFeedListView.getVisibility() == View.GONE)
					mFeedListView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(MessageModel result) {
				
				// Rows and the tag are untouched on failure, so retrying asks for the same page.
				endListLoading(type);
				ToastUtil.showErrorToast(MessageScoreView.this, result.getMessage());

			}
			
		});
	}

	/**
	 * Hides the loading header, shows the list and stops its refresh (type 1) or load-more
	 * (type 2) indicator, when a request ends without rows.
	 */
	private void endListLoading(int type) {
		if (headerView.getVisibility() == View.VISIBLE)
			headerView.setVisibility(View.GONE);
		if (mFeedListView.getVisibility() == View.GONE)
			mFeedListView.setVisibility(View.VISIBLE);
		if (type == 1)
			mFeedListView.stopRefresh();
		else if (type == 2)
			mFeedListView.stopLoadMore();
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests on the shared HttpRequester are cancelled as the activity is destroyed.
		HttpRequester.getInstance().cancelAllRequest();
		super.onDestroy();

	}
    
	
}
