/*
 * Keeps the backlog messages in the local chat store in step with the server. init records which
 * app ids are backlog apps and schedules a fetch on a main-thread Handler two seconds later.
 * matchAppId schedules another fetch one second after any chat message whose extras name such an
 * app. Each fetch runs LatestMsgTask, which clears the stored backlog messages, removes the
 * previous unread total from the shared message counter and stores the new messages. If any were
 * stored, it broadcasts a refresh through MsgObservable. clear drops the app ids and any pending
 * fetch.
 */
package cn.com.belterix.todo;

import android.os.Handler;
import android.os.Looper;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.bean.PreloadBean;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.DbException;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoManager {

	private static TodoManager instance;

	/**
	 * Bound to the main looper, so refresh, and with it the task start, runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private TodoManager() {

	}

	public static TodoManager getInstance() {
		if (instance == null) {
			synchronized (TodoManager.class) {
				if (instance == null) {
					instance = new TodoManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Filled by init and emptied only by clear; init only appends, so calling it twice without
	 * clear keeps the earlier ids and may repeat them.
	 */
	private final List<String> appIds = new ArrayList<>();

	/**
	 * Total of getIsread() over the messages stored by the last fetch; the next fetch subtracts
	 * this amount from msgCounter before counting again.
	 */
	private static int lastCount;//未读的数目

	public void init(PreloadBean preloadBean) {
		String json = preloadBean.getBacklogApp();
		List<AppMsg> list = new Gson().fromJson(json, new TypeToken<List<AppMsg>>() {
		}.getType());
		// A null or empty parse result leaves appIds unchanged, but the fetch is still scheduled.
		if (list != null && list.size() > 0) {
			for (AppMsg msg : list) {
				appIds.add(msg.getAppId());
			}
		}
		lastCount = 0;
		// Removing first keeps at most one refresh pending, so repeated calls restart the delay
		// instead of stacking fetches.
		handler.removeCallbacks(refresh);
		handler.postDelayed(refresh, 2000);
	}

	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			getLatestMsg();
		}
	};

	/**
	 * Messages arriving within the second keep pushing the fetch back, so a burst causes one
	 * request.
	 */
	private void postRefreshAction() {
		handler.removeCallbacks(refresh);
		handler.postDelayed(refresh, 1000);
	}

	private LatestMsgTask task;

	private void getLatestMsg() {
		// Only the newest fetch is kept; an earlier one is cancelled first.
		if (task != null)
			task.cancelTask();
		task = new LatestMsgTask();
        task.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                // true means at least one message was stored, and only then are observers told to
                // refresh; failures are ignored.
                if (obj) {
					MsgObservable.getInstance().sendObjectResult(MsgObservable.TYPE_REFRESH);
				}
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        }).execute();
	}

	public void clear() {
		appIds.clear();
		handler.removeCallbacks(refresh);
	}

	public boolean matchAppId(XmppMsg msg) {
		boolean isToDoAppId = false;
		String extraStr = msg.getExtras();
		// Extras that are not JSON, or that have no appId listed in appIds, return false and
		// schedule nothing.
		if (StringUtils.isJson(extraStr)) {
			try {
				JSONObject json = new JSONObject(extraStr);
				String appId = json.optString("appId");
				if (!StringUtils.isEmpty(appId) && appIds.contains(appId)) {
					isToDoAppId = true;
					postRefreshAction();
				}
			} catch (JSONException ignore) {
			}
		}
		return isToDoAppId;
	}

	private static class LatestMsgTask extends BaseTask<Void, Boolean> {

		private XmppDbTool db;

		private LatestMsgTask() {
			super();
			db = XmppDbTool.getInstance(mContext);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			TodoApi api = new TodoApiImpl();
			int count = 0;
			try {
				// Stored backlog messages and their counted unread total are removed before the
				// request. For example, a lastCount of 3 takes 3 off msgCounter, and a failed
				// request then leaves nothing stored.
				db.deleteTodoMsgList();
				XmppMsgController.msgCounter.addAndGet(-lastCount);
				lastCount = 0;
				String json = api.getLatestMsg();
				WebAppList webAppList = new Gson().fromJson(json, WebAppList.class);
				if (webAppList != null && !CollectionUtils.isEmpty(webAppList.list)) {
					for (WebAppList.WebAppBean webAppBean : webAppList.list) {
						XmppMsg xmppMsg = webAppBean.convert();
						// convert has already added the item's sum to msgCounter; lastCount
						// records getIsread for the next subtraction.
						lastCount += xmppMsg.getIsread();
						try {
							boolean added = db.updateTodoMsg(xmppMsg);
							// Only rows the database reports as added are counted, and a
							// DbException skips that item while the loop continues.
							if (added)
								count++;
						} catch (DbException ignore) {
						}
					}
				}
			} catch (HttpException e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			} catch (Exception e) {
				publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
			}
			// Two stored items out of three give true; a failure before anything is stored gives
			// false.
			return count > 0;
		}
	}

}
