/*
 * Runs keyword searches for a search screen and reports the results back to the view. search reads
 * the view's current type to decide which lookups to start. Each lookup cancels its own running
 * task, then builds a fresh background task, registers it with the shared TaskManager and passes
 * its result to the view under one ResultType, or null on failure. A counter is reset for each
 * search and bumped by every callback, and getFinishTaskNum exposes it. Speech input feeds
 * recognised keywords into view.search and maps the volume onto a small scale. clearTask tears
 * everything down and should be called last.
 */
package cn.com.belterix.search;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.utils.SpeechHelper;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.task.SearchAppMsgTask;
import cn.com.belterix.search.task.SearchAppTask;
import cn.com.belterix.search.task.SearchChatTask;
import cn.com.belterix.search.task.SearchContactTask;
import cn.com.belterix.search.task.SearchGroupTask;
import cn.com.belterix.search.task.SearchNoticeTask;
import cn.com.belterix.search.task.SearchSubChatTask;

@SuppressWarnings("all")
public class SearchPresenter implements SearchContract.Presenter {
	/**
	 * Page size sent, together with the page number, by the app-message and notice lookups.
	 */
	public static final int LIMIT = 12;
	private boolean isOrg;
	/**
	 * This is static, so every construction overwrites it for all instances: 4 when the stored
	 * "key_org" flag is true, 6 otherwise.
	 */
	public static int MAX_THREAD_COUNT;
	/**
	 * Starts at 1 on each search, and each success or failure callback adds one, so after n
	 * lookups have reported it reads n+1.
	 */
	private int finishedCounter;
	private SearchAppTask getAppTask;
	private SearchAppMsgTask getAppMsgTask;
	private SearchNoticeTask getNoticeTask;
	private SearchContactTask getUserTask;
	private SearchChatTask getChatTask;
	private SearchSubChatTask getSubChatTask;
	private SearchGroupTask getGroupTask;
	private SpeechHelper speechHelper;

	protected SearchContract.View view;

	private TaskManager taskManager = TaskManager.getInstance();
	/**
	 * One-based page number: search resets it to 1, and pagedSearch raises it before fetching.
	 */
	private int page = 1;

	public SearchPresenter(SearchContract.View view,SpeechHelper speechHelper) {

		this.view = view;
		//与view绑定
		this.view.setPresenter(this);
		// The org flag sets MAX_THREAD_COUNT and also decides whether ALL searches include
		// notices.
		isOrg = AppContext.getSharedPreferenceUtils().getBoolean("key_org");
		if(isOrg) MAX_THREAD_COUNT = 4;
		else MAX_THREAD_COUNT = 6;

		this.speechHelper = speechHelper;

		// When errorOrFinal is false, the recognised keyword becomes a normal search and listening
		// stops. When it is true, only the voice image is hidden.
		this.speechHelper.setCallback(new SpeechHelper.SpeechCallback() {
			@Override
			public void callback(String keyword, boolean errorOrFinal) {
				if (!errorOrFinal) {
					view.search(keyword);
					speechHelper.stopListening();
				}else {
					view.hideVoiceImg();
				}
			}
		});

		// Volume is clamped to 30 and integer-divided by 6, which gives levels 0 to 5. For
		// example, 17 becomes 17/6 = 2, and 45 is clamped to 30 and becomes 5.
		this.speechHelper.setCallback(new SpeechHelper.VolumeCallback() {
			@Override
			public void callback(int v) {
				 int vol = Math.min(v,30);
				view.updateVolume(vol/6);
			}
		});
	}

	//进行搜索
	@Override
	public void search(String keyword) {
		// The counter is reset before any task starts, so this round's callbacks count up from 1.
		finishedCounter = 1;
		page = 1;
		switch (view.getType()) {
			case ALL:
				getUserList(keyword);
				getChatList(keyword);
				getGroupList(keyword);
				getAppList(keyword);
				getAppMsgList(keyword);
				// Org accounts skip the notice lookup, so ALL starts five tasks for them and six
				// otherwise.
				if(!isOrg) {
					getNoticeList(keyword);
				}
				break;
			case CHAT:
				getChatList(keyword);
				break;
			case GROUP_CHAT:
				getGroupList(keyword);
				break;
			case APP:
				getAppList(keyword);
				break;
			case APP_MSG:
				getAppMsgList(keyword);
				break;
			case CONTACT:
				getUserList(keyword);
				break;
			case NOTICE:
				getNoticeList(keyword);
				break;
		}
	}


	//加载下一页
	@Override
	public void pagedSearch(String keyword) {
		// The page advances for every type, but only the app-message and notice lookups send it.
		// The first call after search fetches page 2.
		page++;
		switch (view.getType()) {
			case APP_MSG:
				getAppMsgList(keyword);
				break;
			case NOTICE:
				getNoticeList(keyword);
				break;
		}
	}


	/**
	 * 获取已关注的人
	 */
	@Override
	public void getUserList(String keyword) {
		// Each lookup keeps at most one live task. A predecessor still RUNNING is cancelled and
		// removed from the TaskManager before its replacement is created and registered.
		if (null != getUserTask && getUserTask.getStatus() == AsyncTask.Status.RUNNING) {
			getUserTask.cancelTask();
			taskManager.deleteObserver(getUserTask);
		}
		// The contact task is built with the view's current type, so the same keyword can be
		// queried differently per tab.
		getUserTask = new SearchContactTask(view.getType());
		taskManager.addObserver(getUserTask);
		getUserTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
			@Override
			public void onSuccess(ResponseValue result) {
				view.notifyDataSetChanged(ResultType.CONTACT, result);
				finishedCounter++;
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// Failure reports null under the same ResultType, so the view gets one
				// notification per finished task and the counter advances either way.
				view.notifyDataSetChanged(ResultType.CONTACT,null);
				finishedCounter++;
			}
		});

		getUserTask.asyncExecute(keyword);
	}

	/**
	 * 获取聊天历史列表
	 */
	@Override
	public void getChatList(String keyword) {
		if (null != getChatTask && getChatTask.getStatus() == AsyncTask.Status.RUNNING) {
			getChatTask.cancelTask();
			taskManager.deleteObserver(getChatTask);
		}
		getChatTask = new SearchChatTask();
		taskManager.addObserver(getChatTask);
		getChatTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
			@Override
			public void onSuccess(ResponseValue result) {
				view.notifyDataSetChanged(ResultType.CHAT, result);
				finishedCounter++;
			}

			@Override
			public void onFailed(HttpConnectException e) {
				view.notifyDataSetChanged(ResultType.CHAT,null);
				finishedCounter++;
			}
		});
		getChatTask.asyncExecute(keyword);
	}

	/**
	 * 获取单一聊天历史
	 */
	@Override
	public void getSubChatList( SearchResult keyword) {
		// Takes a SearchResult rather than text, and reports under CHAT, the same section the
		// chat-list lookup fills.
		if (null != getSubChatTask && getSubChatTask.getStatus() == AsyncTask.Status.RUNNING) {
			getSubChatTask.cancelTask();
			taskManager.deleteObserver(getSubChatTask);
		}
		getSubChatTask = new SearchSubChatTask();
		taskManager.addObserver(getSubChatTask);
		getSubChatTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
			@Override
			public void onSuccess(ResponseValue result) {
				view.notifyDataSetChanged(ResultType.CHAT, result);
				finishedCounter++;
			}

			@Override
			public void onFailed(HttpConnectException e) {
				view.notifyDataSetChanged(ResultType.CHAT,null);
				finishedCounter++;
			}
		});
		getSubChatTask.asyncExecute(keyword);
	}

	/**
	 * 获取已经加入群组列表
	 */
	@Override
	public void getGroupList(String keyword) {
		if (null != getGroupTask && getGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			getGroupTask.cancelTask();
			taskManager.deleteObserver(getGroupTask);
		}
		getGroupTask = new SearchGroupTask();
		taskManager.addObserver(getGroupTask);
		getGroupTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
			@Override
			public void onSuccess(ResponseValue result) {
				view.notifyDataSetChanged(ResultType.GROUP_CHAT, result);
				finishedCounter++;
			}

			@Override
			public void onFailed(HttpConnectException e) {
				view.notifyDataSetChanged(ResultType.GROUP_CHAT,null);
				finishedCounter++;
			}
		});
		getGroupTask.asyncExecute(keyword);
	}

	//获取搜索应用的信息
	@Override
	public void getAppList(String keyword) {
		if (null != getAppTask && getAppTask.getStatus() == AsyncTask.Status.RUNNING) {
			getAppTask.cancelTask();
			taskManager.deleteObserver(getAppTask);
		}
		// Like the contact task, the app task receives the view's current type.
		getAppTask = new SearchAppTask(view.getType());
		taskManager.addObserver(getAppTask);
		getAppTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
			@Override
			public void onSuccess(ResponseValue result) {
				view.notifyDataSetChanged(ResultType.APP,result);
				finishedCounter++;
			}

			@Override
			public void onFailed(HttpConnectException e) {
				view.notifyDataSetChanged(ResultType.APP,null);
				finishedCounter++;
			}
		});
		getAppTask.asyncExecute(keyword);
	}

	/**
	 * 获取应用消息列表
	 */
	@Override
	public void getAppMsgList( String keyword) {
		if (null != getAppMsgTask && getAppMsgTask.getStatus() == AsyncTask.Status.RUNNING) {
			getAppMsgTask.cancelTask();
			taskManager.deleteObserver(getAppMsgTask);
		}
		// The keyword goes to the constructor, and asyncExecute gets page and LIMIT. For example,
		// a second pagedSearch after a search sends page 3 with limit 12.
		getAppMsgTask = new SearchAppMsgTask(keyword);
		taskManager.addObserver(getAppMsgTask);
		getAppMsgTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
			@Override
			public void onSuccess(ResponseValue result) {
				view.notifyDataSetChanged(ResultType.APP_MSG, result);
				finishedCounter++;
			}

			@Override
			public void onFailed(HttpConnectException e) {
				view.notifyDataSetChanged(ResultType.APP_MSG,null);
				finishedCounter++;
			}
		});
		getAppMsgTask.asyncExecute(page, LIMIT);
	}

	/**
	 * 获取公告内容
	 */
	@Override
	public void getNoticeList( String keyword) {
		if (null != getNoticeTask && getNoticeTask.getStatus() == AsyncTask.Status.RUNNING) {
			getNoticeTask.cancelTask();
			taskManager.deleteObserver(getNoticeTask);
		}
		// Notices follow the same paging as app messages, sharing the one page field.
		getNoticeTask = new SearchNoticeTask(keyword);
		taskManager.addObserver(getNoticeTask);
		getNoticeTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
			@Override
			public void onSuccess(ResponseValue result) {
				view.notifyDataSetChanged(ResultType.NOTICE, result);
				finishedCounter++;
			}

			@Override
			public void onFailed(HttpConnectException e) {
				view.notifyDataSetChanged(ResultType.NOTICE,null);
				finishedCounter++;
			}
		});
		getNoticeTask.asyncExecute(page, LIMIT);
	}

	//在Activity或Fragment中实现点击后跳转的操作
	@Override
	public void showResult(SearchResult result) {
		//隐藏软键盘
		view.hideSoftInput();
		// Chat and group results that have more hits expand in place instead of opening a
		// conversation. Contacts always open a one-to-one chat.
		switch (result.getType()) {
			case CHAT:
				if (result.isHaveMore()) {
					view.expandChat(result);
				} else {
					view.openChatView(result);
				}
				break;
			case CONTACT:
				view.openChatView(result);
				break;
			case GROUP_CHAT:
				if (result.isHaveMore()) {
					view.expandChat(result);
				} else {
					view.openGroupChatView(result);
				}
				break;
			case NOTICE:
				view.openNoticeView(result);
				break;
			case APP:
				view.openApp(result);
				break;
			case APP_MSG:
				view.openAppMsg(result);
				break;
		}
	}

	@Override
	public void clearTask() {
		// After this the presenter cannot be reused, because the view is null, every managed task
		// is cancelled and the speech helper is closed.
		view = null;
		taskManager.cancelAll();
		speechHelper.close();
	}

	@Override
	public int getFinishTaskNum() {
		// Returns the raw counter, including its starting value of 1.
		return finishedCounter;
	}

	@Override
	public void startListening() {
		// Recognised text and volume arrive through the callbacks registered in the constructor.
		speechHelper.startListening();
	}
}
