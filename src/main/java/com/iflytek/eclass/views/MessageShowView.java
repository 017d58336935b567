/*
 * Shows the current user's shared feed posts in a paged pull-to-refresh list and keeps rows in
 * step with edits made on the detail screen. ListMessageShowAsyncTask fetches 20 posts per page
 * through GroupMsgController and merges them into messageList, with the list view's tag holding
 * the next page. A row tap remembers its index and opens FeedMessageDetailView for a result, and
 * onActivityResult writes the returned post back into that slot. So index is state shared by
 * onItemClick and onActivityResult, and a tap must set it before a result comes back.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.adapters.MessageShowAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.models.FeedModel;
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
 * 
 * @description 晒一晒列表页
 */
public class MessageShowView extends InsideActivity {
	
	private XListView mFeedListView;
	private MessageShowAdapter adapter;
	private View headerView;
	private EClassApplication app;
	private LinearLayout noContentLayout;
	private ArrayList<FeedModel> messageList;
	/**
	 * This is the row index of the post last opened. onActivityResult reads it again to know which
	 * slot to replace.
	 */
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_message_show_view);
		
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		messageList = new ArrayList<FeedModel>();
		headerView = findViewById(R.id.list_header_view);
		headerView.setVisibility(View.VISIBLE);
		adapter = new MessageShowAdapter(this, messageList);
		mFeedListView = (XListView) findViewById(R.id.message_list);
		mFeedListView.setVisibility(View.GONE);
		mFeedListView.setPullRefreshEnable(true);
		mFeedListView.setPullLoadEnable(true);
		mFeedListView.setAdapter(adapter);
		// The tag is the next page for load-more. It starts at 1 and moves to inPage + 1 after
		// each full page.
		mFeedListView.setTag(1);
		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		
		mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header
				if (position > 0) {
					// Guards the get below while the list is still empty.
					if (!CollectionUtils.isEmpty(messageList)) {
						index = position-1;
						FeedModel info = messageList.get(index);

						Intent intent = new Intent();
						intent.setClass(MessageShowView.this, FeedMessageDetailView.class);
						Bundle mbundle = new Bundle();
						try {
							// The post itself goes to the detail screen under feedInfo. If putting
							// it throws, the exception is ignored and the detail screen starts
							// without it.
							mbundle.putSerializable("feedInfo", info);
						} catch (Exception e) {
						}

						intent.putExtras(mbundle);
						// The request code is 1, but onActivityResult does not check it and acts
						// on any RESULT_OK.
						startActivityForResult(intent, 1);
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
				ListMessageShowAsyncTask(1);
			}

			@Override
			public void onLoadMore() {
				if (!Util.isEmptyList(messageList))
					ListMessageShowAsyncTask(2);
				else
					mFeedListView.stopLoadMore();
			}
		});

		// Type 0 loads page 1 without stopping any indicator.
		ListMessageShowAsyncTask(0);
	}

	/**
	 * 
	 * @param type
	 *            0为正常加载，1为下拉刷新，2为滑动加载
	 */
	private void ListMessageShowAsyncTask(final int type) {

		int currentPage = 1;

		// Only load-more reads the page from the tag; refresh and the first load always ask for
		// page 1.
		if (type == 2)
			currentPage = (Integer) mFeedListView.getTag();

		final int inPage = currentPage;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", app.getCurrentUser().getUserId());
		params.put("page", currentPage);
		params.put("limit", 20);

		GroupMsgController.INSTANCE.getShowMessage(MessageShowView.this,params,new OnControllerResponseHandler<List<FeedModel>>() {
			@Override
			public void onSuccess(MessageModel result, List<FeedModel> list) {
				
				try {
					
					if (headerView.getVisibility() == View.VISIBLE)
						headerView.setVisibility(View.GONE);
					
					// Refresh and the first load replace the list, and load-more appends to it.
					if (type != 2)
						messageList.clear();

					messageList.addAll(list);
					
					if (messageList.size() == 0) {
						noContentLayout.setVisibility(View.VISIBLE);
					} else {
						noContentLayout.setVisibility(View.GONE);
					}
					
					if (type == 1)
						mFeedListView.stopRefresh();
					else if (type == 2)
						mFeedListView.stopLoadMore();
					
					// Example: a first load of 20 sets the tag to 2. A load-more that brings 12
					// gives 32, which is below 40, so load-more turns off.
					if (messageList.size() <  inPage* 20)
						mFeedListView.setPullLoadEnable(false);
					else
						mFeedListView.setTag(inPage + 1);
					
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
				
				if (headerView.getVisibility() == View.VISIBLE)
					headerView.setVisibility(View.GONE);
				
				if (mFeedListView.getVisibility() == View.GONE)
					mFeedListView.setVisibility(View.VISIBLE);

				if (type == 1)
					mFeedListView.stopRefresh();
				else if (type == 2)
					mFeedListView.stopLoadMore();
				
				// Rows and the tag are untouched on failure, so retrying asks for the same page.
				ToastUtil.showErrorToast(MessageShowView.this, result.getMessage());
			}
		});
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// Both back controls close the screen.
		case R.id.tvback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		HttpRequester.getInstance().cancelAllRequest();
		super.onDestroy();
	}

	 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen hands back the edited post as data. It replaces the row at the
        // remembered index before the list redraws.
        if (resultCode == RESULT_OK) {
            FeedModel feedModel = (FeedModel) data.getSerializableExtra("data");
            messageList.set(index, feedModel);
            adapter.notifyDataSetChanged();
        }
    }
	 
}
