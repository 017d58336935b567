/*
 * Shows a paged, pull-to-refresh list of the user's video meetings and starts or rejoins them
 * through ZoomSDK. onCreate initializes the SDK on a fresh start, observes MsgObservable and runs
 * registMeeting. On success, registMeeting stores the meeting user id and token in
 * VideoMeetingConstants, and attendMeeting later passes them to startMeeting. Each server call is
 * an AsyncTask kept in a field, so a running one can be skipped or cancelled; onDestroy cancels
 * all four. page, datas and the list view's load-more state are shared by the refresh, load-more
 * and result callbacks. A meeting number from a push is held until registration succeeds and is
 * then joined once.
 */
package cn.com.belterix.videomeeting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.videomeeting.adapter.VideoMeetingAdapter;
import cn.com.belterix.videomeeting.api.VideoMeetingConstants;
import cn.com.belterix.videomeeting.bean.VideoMeetingModel;
import cn.com.belterix.videomeeting.bean.VideoMeetingOperateResult;
import cn.com.belterix.videomeeting.bean.VideoMeetingRegistResult;
import cn.com.belterix.videomeeting.bean.VideoMeetingResult;
import cn.com.belterix.videomeeting.task.CheckCreateMeetingTask;
import cn.com.belterix.videomeeting.task.GetMeetingsTask;
import cn.com.belterix.videomeeting.task.OperateMeetingTask;
import cn.com.belterix.videomeeting.task.RegistMeetingTask;
import cn.com.belterix.videomeeting.task.TimeoutIntentService;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * 视频会议列表：我创建的和我参加的会议，可发起会议、进入进行中的会议，创建人长按可结束会议。
 * 推送（"fromType"为1，"pushMeetingNumber"为会议号）打开时直接进入该会议。
 * 会议开始后按会议时长启动超时提醒服务
 */
public class VideoMettingListActivity extends BaseActivity implements ZoomSDKInitializeListener, Observer {
	/**
	 * Passed as the type argument of startMeeting in attendMeeting.
	 */
	private static final int STYPE = 99;
	/**
	 * 初始化视频会议用户的设备类型
	 */
	private static final int DTYPE = 1;
	/**
	 * Tells the single getMeetings callback whether to replace datas (refresh) or append to it
	 * (load more).
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOADMORE = 2;

	private Activity activity;
	private String userId;
	private String displayName;
	private IXListView listView;
	private View viewEmpty;
	private VideoMeetingAdapter adapter;
	/**
	 * The same list instance is handed to the adapter. It is only cleared and appended to, never
	 * reassigned, so the adapter keeps seeing it.
	 */
	private List<VideoMeetingModel> datas = new ArrayList<>();
	/**
	 * One-based page number sent with each list request. Refresh resets it to 1, load more
	 * increments it, and a failed load more rolls it back.
	 */
	private int page = 1;
	/**
	 * Page size. A page shorter than this is taken as the last one and turns load more off.
	 */
	private int limit = 10;
	/**
	 * Meeting number from a push intent. It waits until registMeeting has fetched the user id and
	 * token needed to join.
	 */
	private String pushMeetingNumber;

	private GetMeetingsTask getMeetingsTask;
	private RegistMeetingTask registMeetingTask;
	private CheckCreateMeetingTask checkCreateMeetingTask;
	private OperateMeetingTask operateMeetingTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_meeting_list);
		activity = this;
		AppContext appContext = AppContext.getInstance();
		userId = appContext.getHost().getId();
		displayName = appContext.getHost().getName();

		Bundle bundle = getIntent().getExtras();
		// Any other fromType, or no extras at all, leaves pushMeetingNumber null, so nothing is
		// joined automatically.
		if (bundle != null && bundle.getInt("fromType") == 1) {
			pushMeetingNumber = bundle.getString("pushMeetingNumber");
		}

		// The SDK is initialized only on a fresh start, not when the activity is recreated from
		// saved state. The outcome arrives in onZoomSDKInitializeResult.
		if (savedInstanceState == null) {
			ZoomSDK.getInstance().initialize(this, VideoMeetingConstants.APP_KEY, VideoMeetingConstants.APP_SECRET,
					VideoMeetingConstants.WEB_DOMAIN, this);
		}
		// Meeting-created messages reach update through this registration, and onDestroy removes
		// it again.
		MsgObservable.getInstance().addObserver(this);

		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText("视频会议");
		TextView operate = (TextView) findViewById(R.id.header_operate);
		operate.setVisibility(View.VISIBLE);
		operate.setText("发起会议");
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCreateMeeting();
			}
		});

		viewEmpty = findViewById(R.id.view_empty);
		listView = (IXListView) findViewById(R.id.listview);
		adapter = new VideoMeetingAdapter(activity);
		adapter.setList(datas);
		adapter.setListener(new VideoMeetingAdapter.ClickListener() {
			@Override
			public void onAttendClick(VideoMeetingModel item, int position) {
				// Only an in-progress meeting is joined. Every state other than 0 and 1 gets the
				// ended warning.
				if (item.getState() == 0) {
					FoxToast.showWarning(activity, "会议未开始", Toast.LENGTH_SHORT);
				} else if (item.getState() == 1) {
					attendMeeting(item.getMeeting_number());
				} else {
					FoxToast.showWarning(activity, "会议已结束", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onChangeMeetingStatus(final VideoMeetingModel item, int position) {
				// 创建人可以结束未结束的会议
				if (userId.equals(item.getUid()) && item.getState() != 2) {
					VideoMeetingWarningDialog dialog = new VideoMeetingWarningDialog(activity, "提示", "确定结束会议“" + item.getTitle() + "”？");
					dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							// Passes state 2; a successful change makes operateMeeting refresh the
							// list.
							operateMeeting(item.getId(), 2);
						}
					});
					dialog.show();
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always restarts from the first page, and its result replaces datas.
				page = 1;
				getMeetings(TYPE_REFRESH);
			}
		});
		// When a full page arrives, onSuccess sets a fresh LoadMoreListener again, undoing an
		// earlier disablePullLoad.
		listView.setPullLoadEnable(new LoadMoreListener());

		// Registration starts on every create, whether or not SDK initialization has finished. A
		// pending push number is joined only from its success callback.
		registMeeting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.startRefresh();
	}

	private class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
			// page advances before the request is sent. onFailed steps it back, so a retry asks
			// for the same page.
			page++;
			getMeetings(TYPE_LOADMORE);
		}
	}

	/**
	 * 初始化视频会议用户，取得会议用户ID和token
	 */
	private void registMeeting() {
		registMeetingTask = new RegistMeetingTask(userId, DTYPE);
		registMeetingTask.setTaskListener(new BaseTask.TaskListener<VideoMeetingRegistResult>() {
			@Override
			public void onSuccess(VideoMeetingRegistResult result) {
				// The id and token go into static fields of VideoMeetingConstants, which
				// attendMeeting reads when it starts a meeting.
				if (result != null && result.isSuccess() && result.getRes() != null) {
					VideoMeetingConstants.USER_ID = result.getRes().getSource_id();
					VideoMeetingConstants.ZOOM_TOKEN = result.getRes().getSource_token();
					if (StringUtils.isNotEmpty(pushMeetingNumber)) {
						// The number is copied and cleared before joining, so the pushed meeting
						// is joined at most once.
						String number = pushMeetingNumber;
						pushMeetingNumber = null;
						attendMeeting(number);
					}
				} else if (result != null && StringUtils.isNotEmpty(result.getMsg())) {
					FoxToast.showWarning(activity, result.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(activity, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
			}
		});
		registMeetingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void getMeetings(final int type) {
		// Unlike checkCreateMeeting and operateMeeting, which drop a new call while one is
		// running, this method cancels the running task with interrupt and starts the new one.
		if (getMeetingsTask != null && getMeetingsTask.getStatus() == AsyncTask.Status.RUNNING) {
			getMeetingsTask.cancel(true);
		}
		getMeetingsTask = new GetMeetingsTask(userId, page, limit);
		getMeetingsTask.setTaskListener(new BaseTask.TaskListener<VideoMeetingResult>() {
			@Override
			public void onSuccess(VideoMeetingResult result) {
				listView.stopRefresh();
				listView.stopLoadMore();
				// A null result or null data counts as an empty page. On refresh that empties the
				// list; since 0 < limit, load more is disabled and the empty view is shown.
				List<VideoMeetingModel> list = result != null && result.getData() != null
						? result.getData() : new ArrayList<VideoMeetingModel>();
				if (type == TYPE_REFRESH) {
					datas.clear();
				}
				datas.addAll(list);
				// E.g. with limit 10, a page of 7 items disables load more. A page of exactly 10
				// keeps it on, and the next request may then come back empty.
				if (list.size() < limit) {
					listView.disablePullLoad();
				} else {
					listView.setPullLoadEnable(new LoadMoreListener());
				}
				adapter.notifyDataSetChanged();
				viewEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// The page > 1 test keeps page from dropping below 1. A failed refresh keeps page
				// at 1 and leaves datas as it was.
				if (type == TYPE_LOADMORE && page > 1) {
					page--;
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				viewEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
				FoxToast.showException(activity, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
			}
		});
		getMeetingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 检查能否发起会议，能则进入发起会议页面
	 */
	private void checkCreateMeeting() {
		// A tap while a check is still running is ignored, not queued.
		if (checkCreateMeetingTask != null && checkCreateMeetingTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		checkCreateMeetingTask = new CheckCreateMeetingTask(userId);
		checkCreateMeetingTask.setTaskListener(new BaseTask.TaskListener<VideoMeetingOperateResult>() {
			@Override
			public void onSuccess(VideoMeetingOperateResult result) {
				if (result != null && result.isSuccess()) {
					// The server decides whether a meeting may be created; only a success result
					// opens VideoMeetingCreateActivity.
					startActivity(new Intent(activity, VideoMeetingCreateActivity.class));
				} else {
					// A null result or an empty message falls back to the default text.
					String msg = result != null ? result.getMsg() : null;
					if (StringUtils.isEmpty(msg)) {
						msg = "暂时不能发起会议";
					}
					new VideoMeetingWarningDialog(activity, "提示", msg).show();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(activity, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
			}
		});
		checkCreateMeetingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 修改会议状态（2：结束）
	 */
	private void operateMeeting(String meetingId, int state) {
		if (operateMeetingTask != null && operateMeetingTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		operateMeetingTask = new OperateMeetingTask(userId, meetingId, state);
		operateMeetingTask.setTaskListener(new BaseTask.TaskListener<VideoMeetingOperateResult>() {
			@Override
			public void onSuccess(VideoMeetingOperateResult result) {
				if (result != null && result.isSuccess()) {
					// The new state comes from reloading the list; datas is not edited locally.
					listView.startRefresh();
				} else {
					String msg = result != null ? result.getMsg() : null;
					FoxToast.showWarning(activity, StringUtils.isEmpty(msg) ? "操作失败" : msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(activity, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
			}
		});
		operateMeetingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 进入会议：正在这个会议中则回到会议，否则用视频会议用户身份进入
	 */
	private void attendMeeting(String meetingNumber) {
		if (StringUtils.isEmpty(meetingNumber)) {
			return;
		}
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		// Initialization runs asynchronously and may have failed, so a join is refused until the
		// SDK reports it is initialized.
		if (!zoomSDK.isInitialized()) {
			FoxToast.showWarning(activity, "视频会议初始化失败", Toast.LENGTH_SHORT);
			return;
		}
		MeetingService meetingService = zoomSDK.getMeetingService();
		// A non-zero status means the SDK is already in a meeting. E.g. while in 123, attending
		// "123" returns to it and attending "456" shows the unfinished-meeting warning.
		if (meetingService.getMeetingStatus() != 0) {
			try {
				if (meetingService.getCurrentRtcMeetingNumber() == Long.parseLong(meetingNumber)) {
					meetingService.returnToMeeting(this);
					return;
				}
			} catch (NumberFormatException e) {
				return;
			}
			FoxToast.showWarning(activity, "您当前的会议尚未结束", Toast.LENGTH_SHORT);
			return;
		}
		// Joins with the user id and token that registMeeting stored. If registration has not
		// succeeded yet, the VideoMeetingConstants fields are passed as they stand.
		StartMeetingOptions opts = new StartMeetingOptions();
		opts.no_invite = true;
		meetingService.startMeeting(this, VideoMeetingConstants.USER_ID, VideoMeetingConstants.ZOOM_TOKEN,
				STYPE, meetingNumber, displayName, opts);
	}

	@Override
	public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
		// Only a non-zero errorCode is reported. Success is silent, and attendMeeting checks
		// isInitialized on its own.
		if (errorCode != 0) {
			FoxToast.showWarning(activity, "视频会议初始化失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 发起会议后（TYPE_VIDEOMEETING_CREATE_SUCCESS，obj为开始时间毫秒，arg1为会议时长分钟），到时提醒会议超时
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Message) {
			Message msg = (Message) data;
			if (msg.what == MsgObservable.TYPE_VIDEOMEETING_CREATE_SUCCESS && msg.obj instanceof Long) {
				// The delay runs until start time plus duration, e.g. obj five minutes ago and
				// arg1 = 30 gives 25 minutes. Multiplying by 1000L carries the millisecond product
				// in long arithmetic.
				long delayMills = (Long) msg.obj + msg.arg1 * 60 * 1000L - System.currentTimeMillis();
				// If the meeting's end time has already passed, no service is started.
				if (delayMills > 0) {
					Intent intent = new Intent(activity, TimeoutIntentService.class);
					intent.putExtra("delayMills", delayMills);
					startService(intent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the observer stops update from starting timeout services once this activity is
		// gone. Then each of the four tasks still running is cancelled with interrupt.
		MsgObservable.getInstance().deleteObserver(this);
		if (getMeetingsTask != null && getMeetingsTask.getStatus() == AsyncTask.Status.RUNNING) {
			getMeetingsTask.cancel(true);
		}
		if (registMeetingTask != null && registMeetingTask.getStatus() == AsyncTask.Status.RUNNING) {
			registMeetingTask.cancel(true);
		}
		if (checkCreateMeetingTask != null && checkCreateMeetingTask.getStatus() == AsyncTask.Status.RUNNING) {
			checkCreateMeetingTask.cancel(true);
		}
		if (operateMeetingTask != null && operateMeetingTask.getStatus() == AsyncTask.Status.RUNNING) {
			operateMeetingTask.cancel(true);
		}
	}
}
