/*
 * Wraps the shared RecorderManager to record PCM audio into an AAC file and report volume,
 * duration and the file path to an AudioRecordInterface. Public calls and recorder callbacks both
 * become messages on one Handler. Recorder starts and stops, and every listener call, therefore
 * run on the thread whose Looper that Handler bound to when the singleton was built. A session
 * runs startRecord, then onStart opens the AacFileWriter and onRecordData appends data; stopRecord
 * ends it, and onFinished closes the file so the listener gets the duration. onError closes the
 * file instead and stops the recorder.
 */
package com.iflytek.eclass.media.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.interf.AudioRecordInterface;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.recinbox.bl.dal.AacFileWriter;
import com.iflytek.recinbox.bl.record.IRecorderListener;
import com.iflytek.recinbox.bl.record.RecordParams;
import com.iflytek.recinbox.bl.record.RecorderManager;

import java.io.IOException;

/**
 * 录音管理器
 */
public class AudioRecordManager implements IRecorderListener {

	/**
	 * Lazily created singleton. Whichever getInstance overload runs first sets _context, and
	 * each later getInstance(Context) call replaces it with the given context.
	 */
	private static AudioRecordManager _instance = null;

	/**
	 * Directory and name are joined by plain concatenation, so mFilePath must end with a
	 * separator: "dir/" + "a.aac" gives "dir/a.aac".
	 */
	private String mFilePath = "";
	private String mFileName = "";
	private AudioRecordInterface recordListen;
	private Context _context;

	public static final String TAG = "AudioRecordManager";

	private RecorderManager mRecorder = RecorderManager.getInstance();
	private AacFileWriter mAacFile;
	/**
	 * Handler() binds to the constructing thread's Looper, so the first getInstance call must come
	 * from a thread that has one; every message below is handled on that thread.
	 */
	private Handler mRecordHandler = new RecordHandler(this);
	private static final int MSG_START_RECORD = 10;
	private static final int MSG_STOP_RECORD = 11;
	private static final int MSG_VOLUME = 12;
	private static final int MSG_START_OK = 13;
	private static final int MSG_START_ERROR = 14;
	private static final int MSG_FINISH = 15;
	/**
	 * Set when MSG_START_OK is handled and 0 until the first successful start; onMsgFinish treats
	 * a value <= 0 as unknown and reports 0 ms.
	 */
	private long mBeginTime;

	public static AudioRecordManager getInstance() {
		if (null == _instance) {
			_instance = new AudioRecordManager();
		}
		return _instance;
	}

	public static AudioRecordManager getInstance(Context context) {
		if (null == _instance) {
			_instance = new AudioRecordManager(context);
		} else {
			_instance._context = context;
		}
		return _instance;
	}

	private AudioRecordManager() {
		this._context = EClassApplication.getApplication();
	}

	private AudioRecordManager(Context context) {
		this._context = context;
	}

	private class RecordHandler extends Handler {
		public AudioRecordManager manager;

		@SuppressLint("HandlerLeak")
		public RecordHandler(AudioRecordManager manager) {
			this.manager = manager;
		}

		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case MSG_START_RECORD:
				manager.onStartRecord();
				break;
			case MSG_STOP_RECORD:
				manager.onStopRecord("录音停止", true);
				break;
			case MSG_VOLUME:
				manager.onVolumeUi(msg.arg1);
				break;
			case MSG_START_OK:
				manager.onMsgStart((RecordParams) msg.obj);
				break;
			case MSG_START_ERROR:
				manager.onMsgError(msg.arg1);
				break;
			case MSG_FINISH:
				manager.onMsgFinish();
				break;
			}
		}
	}

	/**
	 * If the recorder is already busy the request is dropped, though startRecord has already
	 * replaced the path and listener fields that later callbacks read.
	 */
	private void onStartRecord() {
		if (!mRecorder.isRecording()) {
			RecordParams params = new RecordParams();
			mRecorder.startRecord(this, params,
					RecordSettingAdapter.getInstance());
		}
	}

	/**
	 * Only a user stop hands this manager to stopRecord; the error path passes null.
	 */
	private void onStopRecord(String msg, boolean byUser) {
		if (byUser) {
			mRecorder.stopRecord(this);
		} else {
			mRecorder.stopRecord(null);
		}
	}

	private void onVolumeUi(int volume) {
		recordListen.onVolume(volume);
	}

	/**
	 * Wall-clock time from MSG_START_OK handling to this message; a start at 1,000 ms and a finish
	 * at 4,500 ms report 3,500.
	 */
	private void onMsgFinish() {
		long duration = System.currentTimeMillis() - mBeginTime;
		if (mBeginTime <= 0)
			recordListen.onFinish(0L, mFilePath + mFileName);
		else
			recordListen.onFinish(duration, mFilePath + mFileName);
	}

	/**
	 * recordListen is not called on this path; only the recorder stop and the optional prompt
	 * happen.
	 */
	private void onMsgError(int errorCode) {
		LogUtil.debug(TAG, "onMsgError", "---->onMsgError");
		onStopRecord("开始录音出错", false);
		// The permission prompt is only shown when _context is an Activity that is not finishing.
		if (_context instanceof Activity && !((Activity) _context).isFinishing()) {
			UIhelper.showLauncherSetting((Activity) _context,
					_context.getResources().getString(R.string.permission_for_record));
		}
	}

	private void onMsgStart(RecordParams obj) {
		mBeginTime = System.currentTimeMillis();
	}

	/**
	 * 开始录音
	 * 
	 * @param filePath
	 *            文件路径
	 * @param fileName
	 *            文件名
	 * @param recordListen
	 *            录音监听对象
	 */
	public void startRecord(String filePath, String fileName,
			AudioRecordInterface recordListen) {
		// A null or empty path or name returns without starting and without notifying the
		// listener.
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
			return;
		}
		// 设置文件路径
		this.mFileName = fileName;
		this.mFilePath = filePath;
		this.recordListen = recordListen;
		mRecordHandler.sendEmptyMessage(MSG_START_RECORD);
	}

	@Override
	public boolean onStart(RecordParams params) {
		// Any writer left from an earlier session is closed first. On IOException this message is
		// never sent, so mBeginTime keeps its old value and false is returned.
		Message msg = mRecordHandler.obtainMessage(MSG_START_OK);
		try {
			if (mAacFile != null) {
				mAacFile.close();
			}
			mAacFile = new AacFileWriter();
			String filename = mFilePath + mFileName;

			mAacFile.open(filename);
			mAacFile.init(params.getSampleRate());
			params.setFileId(filename);
			msg.obj = params;
			mRecordHandler.sendMessage(msg);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public void onError(RecordParams params, int errorCode) {
		// Close errors are only logged; the writer is dropped either way so onRecordData stops
		// appending.
		if (mAacFile != null) {
			try {
				mAacFile.close();
			} catch (IOException e) {
				LogUtil.debug("", "", e.toString());
			}
			mAacFile = null;
		}

		Message msg = mRecordHandler.obtainMessage(MSG_START_ERROR);
		msg.arg1 = errorCode;
		mRecordHandler.sendMessage(msg);
	}

	@Override
	public int onRecordData(byte[] data) {
		if (mAacFile != null) {
			mAacFile.appendPcmData(data, data.length);
		}
		Message msg = mRecordHandler.obtainMessage(MSG_VOLUME);
		msg.arg1 = getDataVolume(data);
		mRecordHandler.sendMessage(msg);
		return data.length;
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		// Does nothing while the recorder is idle, so a stop made before recording begins is not
		// queued.
		if (mRecorder.isRecording()) {
			mRecordHandler.sendEmptyMessage(MSG_STOP_RECORD);
		}
	}

	@Override
	public void onFinished(RecordParams params) {
		// The finish message is posted after closing, so onFinish reaches the listener once the
		// file is closed.
		if (mAacFile != null) {
			try {
				mAacFile.close();
			} catch (IOException e) {
				LogUtil.debug("", "", e.toString());
			}
			mAacFile = null;
		}
		Message msg = mRecordHandler.obtainMessage(MSG_FINISH);
		mRecordHandler.sendMessage(msg);
	}

	@Override
	public void onRecordInterrupt() {
	}

	// 取16位小端PCM采样的最大值作为音量
	private int getDataVolume(byte[] data) {
		short max = 0;
		// Steps two bytes at a time and skips an odd trailing byte. Example: {0x34, 0x12, 0xFF,
		// 0xFF} gives samples 4660 and -1, so 4660. Since max starts at 0, negative samples never
		// raise it and silence gives 0.
		for (int i = 0; i < data.length - 1;) {
			short sample = (short) ((data[i + 1] << 8) | (data[i] & 0xFF));
			if (max < sample) {
				max = sample;
			}
			i += 2;
		}

		return max;
	}

	/**
	 * 当前是否正在录音
	 */
	public boolean isRecording() {
		return mRecorder.isRecording();
	}

}
