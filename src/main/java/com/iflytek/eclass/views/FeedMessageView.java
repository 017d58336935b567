package com.iflytek.eclass.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.TrendsFromMessageAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.MessageModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.NotifyUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.SlideView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Shows the current user's message list: a fixed set of entry rows at the top, followed by one row
 * per feed notification. The last server response is cached per user, so the list can be filled
 * before the network answers.
 */
public class FeedMessageView extends InsideActivity {
	private static String TAG = "FeedMessageView";
	private EClassApplication app;
	private Context context;
	private XListView messageList;
	private TrendsFromMessageAdapter trendsAdapter;
	private SharedPreferences preferences;
	private ArrayList<FeedModel> trendInfos;
	private ArrayList<MessageModel> messageInfos;
	private TextView titleTv;
	private SlideView mLastSlideViewWithStatusOn;
	private int unreadComment;
	private int unreadLike;
	private int unreadRemind;
	private int unreadTask;
	private int unreadScore;
	private int unreadShow;
	public static boolean is_Left = false;
	private int newTrendsNum = 0;

	private int pageAll = 1;

	private ChooseDialog mChooseDialog;
	private LinearLayout onload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears every pending notification once the message list is opened. The null check covers
		// the case where no notification has been created yet.
		if (NotifyUtil.notificationManager != null) {
			NotifyUtil.notificationManager.cancelAll();
		}

		// Posted before register() below, so this activity never receives its own type 3 event.
		EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_MESSAGE, "no_new_message"));
		setContentView(R.layout.group_message_view);
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(FeedMessageView.this, app.getCurrentUser().getUserId());
		context = this;
		EventBus.getDefault().register(this);
		init();
		try {
			showFromJundge();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent() calls see the newest one, then
		// reloads cache and network.
		setIntent(intent);
		try {
			showFromJundge();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	/**
	 * eventbus注销
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Closes any open choose dialog before the window goes away.
		DialogUtil.cancelDialog(mChooseDialog);
		super.onDestroy();
	}

	/**
	 * bus事件处理
	 * 
	 * @param event
	 * @throws InterruptedException
	 */
	public void onEventMainThread(BaseEvents event) throws InterruptedException {
		// 更新动态
		if (event.getType() == EventsConfig.AGREE_WITH_MESSAGE) {
			FeedModel info = new FeedModel();
			info = (FeedModel) event.getData();
			for (int i = 0; i < messageInfos.size(); i++) {
				// Feeds are matched by id. Only the first match is replaced. If nothing matches,
				// the list is unchanged but the adapter is still refreshed.
				if (info.getId() == (messageInfos.get(i).getFeedModel().getId())) {
					// 插入更新的动态
					MessageModel tempModle = new MessageModel();
					tempModle.setFeedModel(info);
					// Remove and re-add at the same index keep the feed's place in the list.
					messageInfos.remove(i);
					messageInfos.add(i, tempModle);
					break;
				}
			}
			// 更新动态,保持位置不变
			int pos = messageList.getSelectedItemPosition();
			trendsAdapter.notifyDataSetChanged();
			messageList.setSelection(pos);
		}
	}

	/**
	 * 删除动态
	 * 
	 * @param mesage
	 */
	public void messageDelete(final MessageModel mesage) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("userId", app.getCurrentUser().getUserId());
		requestParams.add("feedId", mesage.getFeedModel().getId() + "");
		String path = UrlConfig.MessageDelete;
		// Without a token no request is sent; the user gets a toast and the list stays as it is.
		if (app.getToken(path) == null) {
			ToastUtil.showErrorToast(this,getResources().getString(R.string.info_token_fail));
			return;
		}
		app.getClient().get(this, path, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				// The row disappears only after the server confirms. On failure the dialog stays
				// open.
				messageInfos.remove(mesage);
				trendsAdapter.notifyDataSetChanged();
				DialogUtil.cancelDialog(mChooseDialog);
			}

			@Override
			public void onFailure(int arg0, Throwable arg1) {
				ToastUtil.showNoticeToast(context, context.getResources().getString(R.string.group_delete_fail));
			}
		});
	}

	public void buttonClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void init() {
		// Each user gets a separate preferences file named by their user id.
		preferences = getSharedPreferences(app.getCurrentUser().getUserId(), Context.MODE_PRIVATE);
		trendInfos = new ArrayList<FeedModel>();
		messageInfos = new ArrayList<MessageModel>();
		trendsAdapter = new TrendsFromMessageAdapter(context, messageInfos);
		trendsAdapter.unreadComment = unreadComment;
		trendsAdapter.unreadLike = unreadLike;
		trendsAdapter.unreadDeadline = unreadRemind;
		trendsAdapter.unreadTask = unreadTask;
		trendsAdapter.unreadScore = unreadScore;
		trendsAdapter.unreadShow = unreadScore;
		titleTv = (TextView) findViewById(R.id.title);

		onload = (LinearLayout) findViewById(R.id.list_header_view);

		// 消息列表
		messageList = (XListView) findViewById(R.id.message_list);
		// Kept hidden until the first network reply; both success and failure make it visible.
		messageList.setVisibility(View.INVISIBLE);
		messageList.setAdapter(trendsAdapter);
		// 消息列表设置上拉 下拉
		messageList.setPullRefreshEnable(true);
		messageList.setPullLoadEnable(true);
		// Pull-to-refresh is disabled while the loading header shows, so a second refresh cannot
		// start.
		showOnload(true);
		messageList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				trendRequest();
			}

			@Override
			public void onLoadMore() {
				// Fewer than 6 rows means there is no further page to ask for, so the spinner
				// stops at once.
				if (messageInfos.size() < 6) {
					messageList.stopLoadMore();
					return ;
				}
				trendALLLoadMore();
			}
		});

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is never handled.
				if (position > 0) {
					// Rows 1 to header_num are fixed entries. For teachers header_num is 2, so
					// only position 1 (comments) and position 2 (likes) can match; the other entry
					// branches would need position 0 or less.
					int header_num = 6;
					if (app.getCurrentUser().getRoleName().equals("teacher")) {
						header_num = 2;
					}
					if (position > 0 && position == header_num - 2) {
						trendsAdapter.unreadDeadline = 0;
						trendsAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setClass(FeedMessageView.this, MessageDeadlineView.class);
						startActivity(intent);
					} else if (position == header_num - 3) {
						trendsAdapter.unreadScore = 0;
						trendsAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setClass(FeedMessageView.this, MessageScoreView.class);
						startActivity(intent);
					} else if (position == header_num - 4) {
						trendsAdapter.unreadTask = 0;
						trendsAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setClass(FeedMessageView.this, MessageHomeworkView.class);
						startActivity(intent);
					} else if (position == header_num - 5) {
						trendsAdapter.unreadShow = 0;
						trendsAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setClass(FeedMessageView.this, MessageShowView.class);
						startActivity(intent);
					} else if (position == header_num - 1) {
						trendsAdapter.unreadComment = 0;
						trendsAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setClass(FeedMessageView.this, MessageCommentView.class);
						startActivity(intent);
					} else if (position == header_num) {
						trendsAdapter.unreadLike = 0;
						trendsAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setClass(FeedMessageView.this, MessageLikeView.class);
						startActivity(intent);
					} else {
						// Maps the list position to a feed index past the entry rows. With
						// header_num 6, position 7 gives index 0; with header_num 2, position 3
						// gives index 0.
						MessageModel messageModel = messageInfos.get(position - header_num -1);
						// Feeds owned by an admin or by the fixed system user name open the system
						// message view; all others open the feed detail.
						if (messageModel.getFeedModel().getOwner().getRoleName().equals("admin")||messageModel.getFeedModel().getOwner().getUserName().equals("讯飞小畅")) {
							messageModel.getFeedModel().setHasNewComment(false);
							trendsAdapter.notifyDataSetChanged();
							Intent intent = new Intent();
							intent.setClass(context, MessageSystemView.class);
							context.startActivity(intent);
						}else {
							Intent intent = new Intent();
							intent.setClass(context, FeedMessageDetailView.class);
							Bundle mBundle = new Bundle();
							try {
								mBundle.putSerializable("feedInfo", messageInfos.get(position - header_num -1).getFeedModel());
							} catch (Exception e) {
							}
							intent.putExtras(mBundle);
							context.startActivity(intent);
						}
					}
				}
			}
		});
		
		messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
				int header_num = 6;
				if (app.getCurrentUser().getRoleName().equals("teacher")) {
					header_num = 2;
				}
				// Returning false leaves the press unconsumed. Deletion starts at position
				// header_num + 1, which is feed index 0.
				if (position <= header_num) {
					return false;
				}
				// The header count is copied into a final local so the dialog listener can use it.
				final int index = header_num;
				String title = getResources().getString(R.string.group_delete_message);
				String leftBtn = getResources().getString(R.string.cancel);
				String rightBtn = getResources().getString(R.string.delete);
				showChooseDialog(title, leftBtn, rightBtn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.cancelDialog(mChooseDialog);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list can be refreshed between the long press and the confirm, so the
						// index may no longer exist.
						try {
							messageInfos.get(position - index - 1).getFeedModel();
							messageDelete(messageInfos.get(position - index - 1));
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				});
				return true;
			}
		});
	}

	/**
	 * Field names must match the JSON keys Gson reads. unreadPraise feeds likes, unreadAppraise
	 * feeds show, unreadTest feeds score, homeworkCount feeds task and remindCount feeds deadline.
	 */
	class Result {
		public int unreadComment;
		public int unreadPraise;
		public int unreadAppraise;
		public int unreadTest;
		public int homeworkCount;
		public int remindCount;
		public FeedList notiInfo;
	}

	class FeedList {
		public int total;
		public List<FeedModel> data;
	}

	/**
	 * 此方法用来拿到SharedPreferences中存的内容并且判定是否显示新动态
	 * 
	 * @throws JSONException
	 */
	private void showFromJundge() throws JSONException {
		// The cache key is the user id plus TAG. If parsing fails or notiInfo is missing, the
		// catch below resets the key and shows the loading header.
		String trendsInfo = preferences.getString(app.getCurrentUser().getUserId() + TAG, "**noContent**");
		// 判断是否存过数据
		try {
			trendInfos.clear();
			messageInfos.clear();
			Result result = trendsJasonAls(trendsInfo);
			unreadComment = result.unreadComment;
			unreadLike = result.unreadPraise;
			unreadShow = result.unreadAppraise;
			unreadTask = result.homeworkCount;
			unreadRemind = result.remindCount;
			unreadScore = result.unreadTest;
			trendsAdapter.unreadComment = unreadComment;
			trendsAdapter.unreadLike = unreadLike;
			trendsAdapter.unreadDeadline = unreadRemind;
			trendsAdapter.unreadScore = unreadScore;
			trendsAdapter.unreadShow = unreadShow;
			trendsAdapter.unreadTask = unreadTask;
			for (FeedModel temp : result.notiInfo.data) {
				if (temp != null) {
					trendInfos.add(temp);
				}
			}
			for (int i = 0; i < trendInfos.size(); i++) {
				MessageModel tempModle = new MessageModel();
				tempModle.setFeedModel(trendInfos.get(i));
				messageInfos.add(tempModle);
			}
			trendsAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			preferences.edit().putString(app.getCurrentUser().getUserId() + TAG, "**noContent**").commit();
			onload.setVisibility(View.VISIBLE);
		}

		if (Util.isNetOn()) {
			trendRequest();
			
		} else {
			NetAlertEnum.NO_NET.showToast();
			showOnload(false);
		}
	}

	private void trendRequest() {
		// A refresh always restarts at page 1. Load-more then counts up from here.
		pageAll = 1;
		RequestParams requestParams = new RequestParams();
		requestParams.add("userId", app.getCurrentUser().getUserId());
		requestParams.add("limit", "" + 10);
		requestParams.add("page", pageAll + "");
		String path = UrlConfig.Message;
		if (app.getToken(path) == null) {
			ToastUtil.showErrorToast(this,getResources().getString(R.string.info_token_fail));
			return;
		}
		app.getClient().get(this, path, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Throwable arg1) {
				messageList.stopRefresh();
				NetAlertEnum.showHttpFailureToast(arg0);
				if (messageList.getVisibility() == View.INVISIBLE) {
					messageList.setVisibility(View.VISIBLE);
				}

				showOnload(false);
			}

			@Override
			public void onSuccess(int arg0, String json) {
				showOnload(false);
				// 存入SharedPreferences
				preferences.edit().putString(app.getCurrentUser().getUserId() + TAG, json).commit();

				// Both lists are cleared so that a refresh replaces the rows rather than appending
				// to them.
				trendInfos.clear();
				messageInfos.clear();
				// 解析并且填充数据
				try {
					Result result = trendsJasonAls(json);
					unreadComment = result.unreadComment;
					unreadLike = result.unreadPraise;
					unreadRemind = result.remindCount;
					unreadShow = result.unreadAppraise;
					unreadTask = result.homeworkCount;
					unreadScore = result.unreadTest;
					trendsAdapter.unreadComment = unreadComment;
					trendsAdapter.unreadLike = unreadLike;
					trendsAdapter.unreadDeadline = unreadRemind;
					trendsAdapter.unreadScore = unreadScore;
					trendsAdapter.unreadShow = unreadShow;
					trendsAdapter.unreadTask = unreadTask;
					for (FeedModel temp : result.notiInfo.data) {
						if (temp != null) {
							trendInfos.add(temp);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (int i = 0; i < trendInfos.size(); i++) {
					MessageModel tempModle = new MessageModel();
					tempModle.setFeedModel(trendInfos.get(i));
					messageInfos.add(tempModle);
				}
				if (messageList.getVisibility() == View.INVISIBLE) {
					messageList.setVisibility(View.VISIBLE);
				}
				trendsAdapter.notifyDataSetChanged();
				messageList.stopRefresh();
			}
		});
	}

	private void trendALLLoadMore() {
		pageAll = pageAll + 1;
		RequestParams requestParams = new RequestParams();
		requestParams.add("userId", app.getCurrentUser().getUserId());
		requestParams.add("limit", "" + 10);
		requestParams.add("page", pageAll + "");
		String path = UrlConfig.Message;
		if (app.getToken(path) == null) {
			ToastUtil.showErrorToast(this,getResources().getString(R.string.info_token_fail));
			return;
		}
		app.getClient().get(this, path, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Throwable arg1) {
				messageList.stopLoadMore();
				NetAlertEnum.showHttpFailureToast(arg0);
			}

			@Override
			public void onSuccess(int arg0, String json) {
				ArrayList<FeedModel> tempInfos = new ArrayList<FeedModel>();

				try {
					Result result = trendsJasonAls(json);
					for (FeedModel temp : result.notiInfo.data) {
						if (temp != null) {
							tempInfos.add(temp);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (tempInfos.size() < 1) {
					// An empty page, or one that failed to parse, rolls the page back, so the next
					// load-more asks for the same page again.
					pageAll = pageAll - 1;
				} else {
					trendInfos.addAll(tempInfos);
					for (int i = 0; i < tempInfos.size(); i++) {
						MessageModel tempModle = new MessageModel();
						tempModle.setFeedModel(tempInfos.get(i));
						messageInfos.add(tempModle);
					}
					trendsAdapter.notifyDataSetChanged();
				}
				messageList.stopLoadMore();
			}
		});
	}

	private Result trendsJasonAls(String json) throws JSONException {
		Gson gson = new Gson();
		Result result = gson.fromJson(json, new TypeToken<Result>() {
		}.getType());
		return result;
	}

	/**
	 * 显示选择框
	 * 
	 * @param title
	 * @param leftBtn
	 * @param rightBtn
	 * @param listenerLeft
	 * @param listenerRight
	 */
	private void showChooseDialog(String title, String leftBtn, String rightBtn, android.content.DialogInterface.OnClickListener listenerLeft,
			android.content.DialogInterface.OnClickListener listenerRight) {
		// Only one choose dialog exists at a time; any earlier one is closed first.
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(this, title, leftBtn, rightBtn, listenerLeft, listenerRight);
		mChooseDialog.show();
	}

	private void showOnload(boolean show) {
		if (show) {
			onload.setVisibility(View.VISIBLE);
			messageList.setPullRefreshEnable(false);
		} else {
			onload.setVisibility(View.GONE);
			messageList.setPullRefreshEnable(true);
		}
	}
}
