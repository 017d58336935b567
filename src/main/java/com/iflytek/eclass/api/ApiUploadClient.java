/*
 * Runs file upload jobs one at a time through a message queue. addUploadTask wraps the files,
 * their upload descriptors and a listener in a TaskHandler, tags it with a random UUID and posts
 * it to mTaskQueue. The queue handler keeps a LinkedList of pending tasks, starts the head when no
 * task is current, and records that task's ID and handler as current. Each TaskHandler uploads its
 * files one per message and moves on after a non-empty server response; it asks the queue for the
 * next task when its descriptors run out or an upload fails. cancelTask stops the current request
 * by its OkHttp tag and drops every queued task and pending message.
 */
package com.iflytek.eclass.api;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.iflytek.eclass.api.okhttp.OkHttpClientManager;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.api.okhttp.request.OkHttpRequest;
import com.iflytek.eclass.interf.UploadFileInerface;
import com.iflytek.eclass.models.upload.UploadFileInfos;
import com.iflytek.utilities.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

/**
 * 异步上传文件单例类
 * 
 */
@SuppressLint("HandlerLeak")
public class ApiUploadClient {

	private static final int MSG_TASK_IMPLE = 0X01;// 执行文件上传
	private static final int MSG_TASK_FRONT = 0X02;// 优先上传
	private static final int MSG_CLEAR_TASK = 0X03;// 清空队列
	private static final int MSG_REMOVE_TASK_ID = 0X04;// 移除
	private static final int MSG_ADD_TASK = 0X05;// 添加
	static final String TAG = "ApiUploadClient";
	private static ApiUploadClient _client = null;// 类自身句柄
	public static UPLOADTYPE UPLOAD_MODEL = UPLOADTYPE.ASYNCUPLOAD;// 上传类型枚举

	private String mCurrentTaskId = "-1";// 唯一任务ID,-1为初始值
	private TaskHandler mCurrentTaskHandler; // 当前已执行的任务句柄
	private TaskHandler _handler;// 任务句柄
	private Object currentObj;

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that runs the
	 * constructor, which is the first caller of getClient. Queue changes made through messages all
	 * happen on that thread.
	 */
	private Handler mTaskQueue = new Handler() {// 上传任务队列
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Adding a task only starts work when nothing is current; otherwise the task waits
			// until the running TaskHandler posts MSG_TASK_IMPLE.
			case MSG_ADD_TASK:
				_taskList.add((UploadTask) msg.obj);
				if (mCurrentTaskHandler == null) {
					sendEmptyMessage(MSG_TASK_IMPLE);
				}
				break;
			// Puts the task at the head so that it runs next, but does not start it; it waits for
			// the next MSG_TASK_IMPLE.
			case MSG_TASK_FRONT:// 优先处理任务
				_taskList.add(0, (UploadTask) msg.obj);
				break;
			// Takes the head task, marks it current and sends it message 0 to upload its first
			// file. An empty queue resets the ID to "-1" and the handler to null, which lets the
			// next MSG_ADD_TASK start at once.
			case MSG_TASK_IMPLE:
				if (!_taskList.isEmpty() && _taskList.size() > 0) {
					UploadTask task = _taskList.get(0);
					mCurrentTaskId = task.getId();
					mCurrentTaskHandler = task.getmTask();
					mCurrentTaskHandler.sendEmptyMessage(0);
					_taskList.remove(task);
				} else {// 更新任务ID，重置为-1，同时当前句柄为空
					mCurrentTaskId = "-1";
					mCurrentTaskHandler = null;
				}
				break;
			// Drops pending tasks and forgets the current one without cancelling its request.
			case MSG_CLEAR_TASK:
				_taskList.clear();// 清空队列
				mCurrentTaskId = "-1";
				mCurrentTaskHandler = null;
				break;
			case MSG_REMOVE_TASK_ID:
				for (UploadTask task : _taskList) {
					if (task.getId().equals(String.valueOf(msg.what))) {
						_taskList.remove(task);
					}
				}
				break;
			}
		}
	};
	private List<UploadTask> _taskList = new LinkedList<UploadTask>();// 任务队列

	private ApiUploadClient() {

	}

	/**
	 * 单例获取对象
	 * 
	 * @return
	 */
	public static ApiUploadClient getClient() {
		// Created lazily on the first call; later calls return the same instance.
		if (_client == null) {
			_client = new ApiUploadClient();
		}
		return _client;
	}

	/**
	 * 获取执行中任务ID
	 * 
	 * @return
	 */
	public synchronized String getCurrentTaskId() {
		return mCurrentTaskId;
	}

	/**
	 * 获取执行中任务句柄
	 * 
	 * @return
	 */
	public synchronized TaskHandler getCurrentTaskObj() {
		return mCurrentTaskHandler;
	}

	/**
	 * 新增上传任务
	 * 
	 * @param uploadFileInfos
	 * @param fileLists
	 * @param listener
	 * @param uploadType
	 *            上传类型
	 * @return
	 */
	public synchronized String addUploadTask(
			List<UploadFileInfos> uploadFileInfos, Map<String, File> fileLists,
			UploadFileInerface listener, UPLOADTYPE uploadType) {
		if (_taskList == null) {
			return "-1";
		}
		// The upload type is kept in a static field, so the latest call sets it for every task.
		UPLOAD_MODEL = uploadType;
		_handler = new TaskHandler(fileLists, uploadFileInfos, listener);
		String id = UUID.randomUUID().toString();
		UploadTask task = new UploadTask(id, _handler);
		// The task is added on the queue's thread, not here. The returned UUID lets callers match
		// it against getCurrentTaskId.
		Message msg = mTaskQueue.obtainMessage(MSG_ADD_TASK, task);
		msg.sendToTarget();
		return id;
	}

	/**
	 * 取消上传任务
	 * 
	 * @param interrupt
	 * @return
	 */
	public synchronized boolean cancelTask(boolean interrupt) {

		// With no current task, nothing is cleared, not even the pending queue.
		if (mCurrentTaskHandler == null) {
			return true;
		}
		mCurrentTaskId = "-1";
		// Cancels the running request by its tag before the queue and every pending message are
		// discarded, including MSG_ADD_TASK posts not yet handled.
		mCurrentTaskHandler.cancelTask(true);
		mCurrentTaskHandler = null;

		_taskList.clear();
		mTaskQueue.removeCallbacksAndMessages(null);
		return true;
	}

	public enum UPLOADTYPE {
		SYNCUPLOAD, ASYNCUPLOAD
	}

	/**
	 * One upload job. It holds its files keyed by file name and the descriptors that point to
	 * them, and uploads them one per message, from the last descriptor back to the first.
	 */
	private class TaskHandler extends Handler {
		private String mUrl;
		private String mParams;
		private UploadFileInfos obj;

		private Map<String, File> uploadFileMap = new HashMap<String, File>();
		private List<UploadFileInfos> uploadFileInfoList = new ArrayList<UploadFileInfos>();
		/**
		 * Count of descriptors not yet handled, also used as one past the next index. For example,
		 * three descriptors are processed at indices 2, 1 and 0.
		 */
		private int mTaskNum = 0;
		private boolean hasFail = false;
		private UploadFileInerface mListen;

		/**
		 * 构造函数
		 * 
		 * @param uploadFileMaps
		 * @param FileInfoList
		 * @param mListen
		 */
		public TaskHandler(Map<String, File> uploadFileMaps,
				List<UploadFileInfos> FileInfoList, UploadFileInerface mListen) {
			this.uploadFileMap = uploadFileMaps;
			this.uploadFileInfoList = FileInfoList;
			mTaskNum = FileInfoList.size();
			this.mListen = mListen;
		}

		/**
		 * 获取当前任务数
		 * 
		 * @return
		 */
		public int getTaskNum() {
			return mTaskNum;
		}

		/**
		 * 取消文件上传任务
		 */
		public void cancelTask(boolean interrupt) {
			// Zeroing the count sends the next message into the finishing branch. The request is
			// cancelled through the shared currentObj, which holds the tag of the most recent
			// upload.
			mTaskNum = 0;
			if (currentObj != null) {
				OkHttpClientManager.getInstance().cancelTag(currentObj);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			String fileKey = "";
			// Each message handles one descriptor. A descriptor whose file name is empty or
			// missing from the map is skipped by posting another message at once.
			if (getTaskNum() > 0 && !hasFail) {// 是否继续上传下一个任务
				obj = uploadFileInfoList.get(mTaskNum - 1);

				if (obj.getFileName() != null) {
					fileKey = obj.getFileName();
				}

				if (!TextUtils.isEmpty(fileKey)
						&& uploadFileMap.containsKey(fileKey)) {
					mUrl = obj.getBeforeInfo().getHost();
					mParams = obj.getBeforeInfo().getParams();
					uploadFile(mUrl, uploadFileMap.get(fileKey), mParams);
					mListen.start(obj, mUrl, mParams);
				} else {
					sendEmptyMessage(0);
				}
				mTaskNum--;
			} else if (!hasFail) {// 是否触发下一个队列任务
				mTaskQueue.sendEmptyMessage(MSG_TASK_IMPLE);
				mListen.onSuccess();
			}

		}

		/**
		 * 执行文件上传
		 * 
		 * @param url
		 *            上传地址
		 * @param file
		 *            需要上传的文件
		 * @param params
		 *            上传地址参数信息
		 */
		private void uploadFile(final String url, final File file,
				final String params) {
			InputStream in = null;
			final Map<String, String> paramMap = Util
					.parseUploadFileMapInfo(params);

			try {
				String fileName = file.getName();
				// Audio and video files are streamed as they are. Any other file goes through
				// Util.preparePicList with the screen size, and the returned bytes are sent
				// instead.
				if (fileName.endsWith(".mp3") || fileName.endsWith(".spx")
						|| fileName.endsWith(".mp4")) {
					in = new FileInputStream(file);
				} else {// 压缩
					int[] rect = Util.getRealScreenSize();
					byte[] bytes = Util.preparePicList(file.getAbsolutePath(),
							rect[0], rect[1]);
					in = new ByteArrayInputStream(bytes);
				}

				if (currentObj != null) {
					currentObj = null;
				}
				// A fresh tag for each upload, stored in the outer field, lets cancelTask reach
				// the request now in flight.
				currentObj = new Object();

				new OkHttpRequest.Builder().url(url).params(paramMap)
						.tag(currentObj)
						.inputStreams(new Pair<String, InputStream>("file", in))
						.uploadStream(new ResultCallback<String>() {

							@Override
							public void onError(Request request, Exception e) {
								mListen.onFail(obj, mUrl, mParams,
										file.getAbsolutePath());
								cancelTask(false);
								// The next queued task starts only if this handler is still the
								// current one. An upload already cancelled by the client's
								// cancelTask therefore does not restart the queue.
								if (mCurrentTaskHandler == TaskHandler.this) {
									mTaskQueue.sendEmptyMessage(MSG_TASK_IMPLE);
								}
							}

							@Override
							public void onResponse(String response) {
								// Any non-empty body other than the text "null" counts as success
								// and moves on to the next descriptor.
								if (!TextUtils.isEmpty(response)
										&& !response.equalsIgnoreCase("null")) {
									sendEmptyMessage(0);
								} else {
									mListen.onFail(obj, mUrl, mParams,
											file.getAbsolutePath());
									cancelTask(false);
									if (mCurrentTaskHandler == TaskHandler.this) {
										mTaskQueue.sendEmptyMessage(MSG_TASK_IMPLE);
									}
								}

							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A file that cannot be opened is skipped, and the next descriptor is handled,
				// rather than failing the task.
				sendEmptyMessage(0);
			}

		}
	}

	/**
	 * 上传任务类 ,需要上传的文件、任务固定ID等信息
	 * 
	 */
	public class UploadTask {

		/**
		 * Pairs a task ID with its handler; the queue reads both when the task starts.
		 */
		public UploadTask(String id, TaskHandler mTask) {
			super();
			this.id = id;
			this.mTask = mTask;
		}

		private String id;// 唯一任务ID
		private TaskHandler mTask;// 任务句柄

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public TaskHandler getmTask() {
			return mTask;
		}

		public void setmTask(TaskHandler mTask) {
			this.mTask = mTask;
		}

	}
}
