/*
 * Shows the current user's like messages in a paged pull-to-refresh list. onCreate builds the
 * empty list, the adapter and the listeners, then requests the first page. Refresh and load-more
 * both go through ListMessageLikeAsyncTask, which asks GroupMsgController for one page of 20 and
 * merges it into likeList in onSuccess. The list view's tag holds the next page number between
 * calls. Each successful page also writes the whole list as JSON to the UserLike preferences under
 * a per-user key, and tapping a row opens the detail of that row's feed.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.MessageLikeAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.models.MessageLikeModel;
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

public class MessageLikeView extends InsideActivity {
	
	/**
	 * TAG is also the suffix of spName, so renaming it changes the preference key the cache is
	 * stored under.
	 */
	private final String TAG = "MessageLikeView";
	private XListView mFeedListView;
	private MessageLikeAdapter adapter;
	private View headerView;
	/**
	 * The adapter's backing list is only cleared and appended in place, never replaced, so
	 * notifyDataSetChanged sees every change.
	 */
	private List<MessageLikeModel> likeList;
	private SharedPreferences preferences;
	private String spName;
	private String cacheString;
	private EClassApplication app;
	private LinearLayout noContentLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_message_like_view);
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		// The key has the form userId_MessageLikeView, so each user's cached list is kept apart
		// inside the same UserLike file.
		spName = app.getCurrentUser().getUserId().toString() + "_"
				+ TAG;

		preferences = getSharedPreferences("UserLike",
				Activity.MODE_PRIVATE);
		likeList = new ArrayList<MessageLikeModel>();
		
		headerView = findViewById(R.id.list_header_view);
		headerView.setVisibility(View.VISIBLE);
		adapter = new MessageLikeAdapter(this, likeList);
		mFeedListView = (XListView) findViewById(R.id.message_list);
		// The list stays hidden until the first response arrives; both callbacks make it visible
		// and hide headerView.
		mFeedListView.setVisibility(View.GONE);
		mFeedListView.setPullRefreshEnable(true);
		mFeedListView.setPullLoadEnable(true);
		mFeedListView.setAdapter(adapter);
		// The tag is the next page to request on load-more. It starts at 1, and onSuccess moves it
		// to inPage + 1 after a full page.
		mFeedListView.setTag(1);
		noContentLayout = (LinearLayout)findViewById(R.id.no_content_layout);
		mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position > 0) {
					// Subtract one for the header row so the index matches likeList.
					MessageLikeModel model = likeList.get(position - 1);
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(MessageLikeView.this, FeedDetailView.class);
					Bundle mbundle = new Bundle();
					mbundle.putSerializable("feedId", model.getFeedInfo().getId());
					intent.putExtras(mbundle);
					startActivity(intent);
				}
			}
		});
		mFeedListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh starts over from page 1, so load-more is turned back on in case the
				// last short page switched it off.
				mFeedListView.setPullLoadEnable(true);
				ListMessageLikeAsyncTask(1);
			}

			@Override
			public void onLoadMore() {
				// With nothing loaded there is no page to continue, so the footer is just stopped.
				if (!Util.isEmptyList(likeList))
					ListMessageLikeAsyncTask(2);
				else 
					mFeedListView.stopLoadMore();
			}
		});

		// Type 0 is the first load: it asks for page 1 and stops neither indicator.
		ListMessageLikeAsyncTask(0);
	}
	
	private void ListMessageLikeAsyncTask(final int type) {
		int currentPage = 1;
		
		// Types 0 and 1 both request page 1; only type 2 reads the page from the tag.
		if (type == 1)
			currentPage = 1;
		else if (type == 2)
			currentPage = (Integer) mFeedListView.getTag();

		final int inPage  = currentPage;
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId",app.getCurrentUser().getUserId());
		params.put("page", currentPage);
		params.put("limit", 20);
		
		GroupMsgController.INSTANCE.getLikeMessage(MessageLikeView.this,params, new OnControllerResponseHandler<List<MessageLikeModel>>() {
			@Override
			public void onSuccess(MessageModel result, List<MessageLikeModel> list) {
				try {
					if (headerView.getVisibility() == View.VISIBLE)
						headerView.setVisibility(View.GONE);
					Gson gson = new Gson();
					for(int i =0;i< list.size();i++){
						try{
							// Each feed is adjusted by a GroupUtil helper chosen by typeExt 1 or
							// 2, and other values pass through unchanged. An exception on one item
							// is swallowed so the rest of the page still loads.
							if(list.get(i).getFeedInfo().getTypeExt() == 1){
								GroupUtil.peiHeJieKou1(list.get(i).getFeedInfo());
							}else if(list.get(i).getFeedInfo().getTypeExt() == 2){
								GroupUtil.peiHeJieKou2(list.get(i).getFeedInfo());
							}
						}catch(Exception e){
						}
					}
					// The empty view is decided only on page 1; an empty later page leaves it as
					// it was.
					if(list.size() == 0 && inPage ==1)
					{	
						noContentLayout.setVisibility(View.VISIBLE);
					}
					else if (inPage == 1)
						noContentLayout.setVisibility(View.GONE);
					// Page 1 replaces the list and later pages append to it.
					if (inPage==1)
						likeList.clear();
					likeList.addAll(list);
					// The whole merged list, not just this page, is rewritten to the cache each
					// time.
					preferences.edit().putString(spName,
							gson.toJson(likeList)).commit();
					
					if (type == 1)
						mFeedListView.stopRefresh();
					else if (type == 2)
						mFeedListView.stopLoadMore();
					// Load-more stays on only while every page so far was full. Example: page 1
					// gives 20 rows, and 20 is not below 20, so the tag becomes 2; page 2 gives 7,
					// and 27 is below 40, so load-more is switched off.
					if (likeList.size() < inPage * 20) 
						mFeedListView.setPullLoadEnable(false);
					else
						mFeedListView.setTag(inPage +1);
				} catch (Exception e) {
					e.printStackTrace();
					NetAlertEnum.RESPONSE_INCORRECT.showToast();
				}

				// This runs even after a parse error, so the list shows and the adapter redraws
				// whatever likeList holds.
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
				// A failure leaves likeList and the tag as they were, so a later pull asks for the
				// same page again.
				ToastUtil.showErrorToast(MessageLikeView.this, result.getMessage());

			}
			
		});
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
