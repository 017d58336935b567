/*
 * Shows the current user's system messages in a pull-to-refresh list that loads 20 per page.
 * onCreate first fills the list from a JSON copy cached in SharedPreferences, then requests page
 * 1. Refresh requests page 1 again, and load-more requests the page number stored in the list
 * view's tag. Each successful response adds date separator rows, rewrites the cache with the whole
 * displayed list, and either advances the tag or turns load-more off. The int argument (0 initial
 * load, 1 refresh, 2 load more) decides which list animation is stopped when a request ends.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.MessageSystemAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.xListView.XListView;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSystemView extends InsideActivity {
	private XListView mFeedListView;
	private LinearLayout noContentLayout;
	private EClassApplication app;

	private MessageSystemAdapter adapter; // 系统消息列表适配器
	/**
	 * Shared by reference with the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<FeedModel> systemMessageList;

	private SharedPreferences preferences;
	private String cacheString;
	/**
	 * Cache key inside the "UserSystem" preferences file; it is built from the user id, so each
	 * user on the device keeps a separate cached list.
	 */
	private String spName;

	private View headerView;

	private final String TAG = "MessageSystemView";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_message_system_view);

		// 获取应用对象
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		spName = app.getCurrentUser().getUserId().toString() + "_"
				+ "MessageSystemView";
		preferences = getSharedPreferences("UserSystem", Context.MODE_PRIVATE);

		// 初始化数据
		systemMessageList = new ArrayList<>();

		headerView = findViewById(R.id.list_header_view);

		adapter = new MessageSystemAdapter(MessageSystemView.this,
				systemMessageList);

		mFeedListView = (XListView) findViewById(R.id.message_list);
		mFeedListView.setVisibility(View.GONE);
		mFeedListView.setPullRefreshEnable(true);
		mFeedListView.setPullLoadEnable(true);
		mFeedListView.setAdapter(adapter);
		// The tag holds the next page for load-more: it starts at 1 and is set to inPage + 1 after
		// each full page of 20.
		mFeedListView.setTag(1);
		noContentLayout = (LinearLayout) this
				.findViewById(R.id.no_content_layout);
		mFeedListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A short page may have turned load-more off earlier, so a refresh turns it back
				// on.
				mFeedListView.setPullLoadEnable(true);
				ListMessageSystemAsyncTask(1);
			}

			@Override
			public void onLoadMore() {
				ListMessageSystemAsyncTask(2);
			}
		});

		// The "*noContent*" sentinel means nothing is cached yet, so the header view stays visible
		// as a placeholder until the first response arrives.
		cacheString = preferences.getString(spName, "*noContent*");
		if (cacheString.equals("*noContent*")) {
			headerView.setVisibility(View.VISIBLE);
		} else {
			headerView.setVisibility(View.GONE);
			Gson gson = new Gson();
			// 获取表示List<FeedModel>的Type
			Type type = new TypeToken<List<FeedModel>>() {
			}.getType();
			// 将缓存数据转化为List<FeedModel>
			List<FeedModel> list = gson.fromJson(cacheString, type);
			// Clearing first keeps the cached entries from being appended to anything already in
			// the list.
			systemMessageList.clear();
			systemMessageList.addAll(list);
			adapter.notifyDataSetChanged();
			mFeedListView.setVisibility(View.VISIBLE);
		}

		// 获取数据
		ListMessageSystemAsyncTask(0);
	}

	// 获取系统消息列表
	private void ListMessageSystemAsyncTask(int errorcode) {
		// Modes 0 and 1 always request page 1, and only mode 2 reads the tag. For example, after a
		// first load of 20 items the tag is 2, so load-more asks for page 2.
		int pageIndex = 1;
		if (errorcode == 2) {
			pageIndex = (Integer) mFeedListView.getTag();
		}

		// A final copy so the response callback can tell whether this was a first-page request.
		final int inPage = pageIndex;
		// 创建参数集合
		Map<String, Object> params = new HashMap<>();
		params.put("userId", app.getCurrentUser().getUserId());
		params.put("page", inPage);
		params.put("limit", 20);

		// Without a token no request is sent; the list is shown with whatever it already holds,
		// and any running refresh or load-more animation is stopped.
		if (app.getToken(UrlConfig.MessageGet_System) == null) {
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			headerView.setVisibility(View.GONE);
			mFeedListView.setVisibility(View.VISIBLE);
			if (errorcode == 1) {
				mFeedListView.stopRefresh();
			} else if (errorcode == 2) {
				mFeedListView.stopLoadMore();
			}
			return;
		}
		
		GroupMsgController.INSTANCE.getSystemMessage(this, params, new OnControllerResponseHandler<List<FeedModel>>() {

			@Override
			public void onSuccess(MessageModel entry, List<FeedModel> list) {
				Gson gson = new Gson();
				try {
					if (headerView.getVisibility() == View.VISIBLE) {
						headerView.setVisibility(View.GONE);
					}
					// The empty-state view appears only when page 1 comes back empty; an empty
					// later page keeps the items already shown.
					if (list.size() == 0 && inPage == 1) {
						noContentLayout.setVisibility(View.VISIBLE);
					} else {
						noContentLayout.setVisibility(View.GONE);
					}

					// Page 1 replaces the whole list, while later pages append to it.
					if (inPage == 1) {
						systemMessageList.clear();
					}

					List<String> tempList = new ArrayList<>();
					// Seeding with the date of the last shown item stops a continuation page from
					// repeating a separator for a day that is already on screen.
					if (inPage > 1 && !systemMessageList.isEmpty()) {
						tempList.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(
								systemMessageList.get(systemMessageList.size() - 1).getCreateTime())));
					}
					for (FeedModel feedModel : list) {
						// Adds a separator row (id -1, content in yyyy-MM-dd form) before the
						// first message of each day. Dates are deduplicated within this
						// response and against the last message already shown.
						String dateTimeStamp = new SimpleDateFormat(
								"yyyy-MM-dd").format(new Date(feedModel
								.getCreateTime()));
						if (!tempList.contains(dateTimeStamp)) {
							tempList.add(dateTimeStamp);
							FeedModel stampFeed = new FeedModel();
							stampFeed.setContent(dateTimeStamp);
							stampFeed.setId(-1);
							systemMessageList.add(stampFeed);
						}
						systemMessageList.add(feedModel);
					}

					// The cache stores the list including separator rows, so the next onCreate
					// restores them without rebuilding them.
					preferences.edit().putString(spName, gson.toJson(systemMessageList)).commit();
					if (errorcode == 1) {
						mFeedListView.stopRefresh();
					} else if (errorcode == 2) {
						mFeedListView.stopLoadMore();
					}

					// 如果小于20条，下拉至不显示"下一页"
					if (list.size() < 20) {
						mFeedListView.setPullLoadEnable(false);
					} else {
						mFeedListView.setTag(inPage + 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// *****************数据异常处理******************
					NetAlertEnum.RESPONSE_INCORRECT.showToast();
				}

				// This runs after the try/catch, so the list is shown and refreshed even when
				// processing the response threw.
				if (mFeedListView.getVisibility() == View.GONE) {
					mFeedListView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFailure(MessageModel entry) {
				if (headerView.getVisibility() == View.VISIBLE) {
					headerView.setVisibility(View.GONE);
				}
				if (mFeedListView.getVisibility() == View.GONE) {
					mFeedListView.setVisibility(View.VISIBLE);
				}

				// A failure leaves the current items in place; it only hides the placeholder,
				// stops the animation and shows the server's message.
				if (errorcode == 1) {
					mFeedListView.stopRefresh();
				} else if (errorcode == 2) {
					mFeedListView.stopLoadMore();
				}

				ToastUtil.showErrorToast(MessageSystemView.this, entry.getMessage());
			}
		});

	}

	// 单击事件
	public void buttonClick(View v) {
		if (v.getId() == R.id.back) {
			// 获得返回键的点击事件
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Asks the shared HttpRequester to cancel its requests before the activity is torn down.
		HttpRequester.getInstance().cancelAllRequest();
		super.onDestroy();
	}
}
