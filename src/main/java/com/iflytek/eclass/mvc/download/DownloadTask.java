/*
 * Downloads one URL into a file on a background thread and reports to one DownloadListener on the
 * main thread. doInBackground writes to the path plus ".temp", publishes -1 before the first read
 * and then each whole-percent gain, and returns a result code. onProgressUpdate turns -1 into
 * onDownloadStart and 0 to 100 into onDownloadProgress. onPostExecute renames the temp file on
 * success or reports one of the three error codes; any other result produces no callback.
 */
package com.iflytek.eclass.mvc.download;

import android.os.AsyncTask;

import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.SDCardUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 * 传递下载任务id，下载url，和保存的完成路径三个成员变量
 * 
 */
public class DownloadTask extends AsyncTask<Void, Integer, Integer> {

	private static final String TAG = "DownloadTask";

	public interface DownloadListener {

		/****
		 * 下载开始
		 * 
		 * @param id
		 *            下载任务id
		 */
		void onDownloadStart(int id);

		/****
		 * 下载更新
		 * 
		 * @param id
		 *            下载任务id
		 * @param progress
		 *            下载进度
		 */
		void onDownloadProgress(int id, int progress);

		/****
		 * 下载完成
		 * 
		 * @param id
		 *            下载任务id
		 * @param filePath
		 *            下载文件存储完整路径
		 */
		void onDownloadComplete(int id, String filePath);

		/****
		 * 下载失败
		 * 
		 * @param id
		 *            下载任务id
		 * @param error
		 *            下载相关错误id
		 */
		void onDownloadFailure(int id, int error);

	}

	/**
	 * setDownloadListener must be called before execute; with no listener every callback is
	 * skipped.
	 */
	public DownloadTask(int id, String url, String filePath) {
		this.mUrl = url;
		this.mDstFilePath = filePath;
		this.mId = id;
	}

	private String mUrl, mDstFilePath;
	private boolean invalidFlag = false;
	private DownloadListener mListener;
	private int mId;
	/**
	 * These codes are returned by doInBackground and passed unchanged to onDownloadFailure.
	 */
	public static final int DOWNLOAD_EXCEPTION = 17; // 下载异常
	public static final int CONNECT_ERROR = 18; // 连接服务器错误
	public static final int NO_ENOUTH_SPACE = 19;

	private static final String SUFFIX_TEMP = ".temp";
	private static final int DOWNLOAD_COMPLETE = 0;

	public void setDownloadListener(DownloadListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case DOWNLOAD_COMPLETE:

			// The data was written under the temp name, so the final path appears only after a
			// successful download.
			File file = new File(mDstFilePath + SUFFIX_TEMP);
			if (file.exists()) {
				file.renameTo(new File(mDstFilePath));
			}

			if (mListener != null) {
				mListener.onDownloadComplete(mId, mDstFilePath);
			}

			break;
		// After reporting, control falls into default, which only breaks.
		case DOWNLOAD_EXCEPTION:
		case CONNECT_ERROR:
		case NO_ENOUTH_SPACE:
			if (mListener != null) {
				mListener.onDownloadFailure(mId, result);
			}
		default:
			break;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		int progress = values[0];
		if (progress >= 0 && progress <= 100) {
			if (mListener != null) {
				mListener.onDownloadProgress(mId, progress);
			}
		} else if (progress == -1) {
			if (mListener != null) {
				mListener.onDownloadStart(mId);
			}
		}

	}

	@Override
	protected void onCancelled() {
		// Runs only after doInBackground has returned; the read loop itself checks isCancelled()
		// before each read.
		invalidFlag = true;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection conn = null;
		int totalLength = 0;

		try {

			URL urlHandle = new URL(mUrl);
			conn = (HttpURLConnection) urlHandle.openConnection();
			// Any status other than 200 OK, for example 404 or 206, is reported as CONNECT_ERROR.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return CONNECT_ERROR;
			}

			FileUtil.makeDir(mDstFilePath);
			// Both the final and the temp file are removed before writing starts, so no earlier
			// copy stays at either path.
			FileUtil.delete(new File(mDstFilePath));
			FileUtil.delete(new File(mDstFilePath + SUFFIX_TEMP));
			totalLength = conn.getContentLength();

			if (SDCardUtil.getSDAvailableSize() <= totalLength) {

				conn.disconnect();
				return NO_ENOUTH_SPACE;
			}
			inputStream = new BufferedInputStream(conn.getInputStream());

			File dstFile = new File(mDstFilePath + SUFFIX_TEMP);
			fileOutputStream = new FileOutputStream(dstFile);
			byte[] data = new byte[4096];
			int readLength = 0;
			int currentLength = 0;
			int progress = 0;
			int lastProgress = 0;

			// -1 is outside 0 to 100, which onProgressUpdate reads as the start signal.
			publishProgress(-1);

			while (currentLength < totalLength) {
				if (invalidFlag || isCancelled()) {
					inputStream.close();
					fileOutputStream.close();
					conn.disconnect();
					// 已取消，结果不会触发任何回调
					return -100;
				}
				readLength = inputStream.read(data);
				// When the stream ends before totalLength bytes, the loop exits and the method
				// still returns DOWNLOAD_COMPLETE.
				if (readLength <= 0) {
					LogUtil.error(TAG,
							"inputstream close, currentLength = "
									+ currentLength + ", totalLength = "
									+ totalLength);
					break;
				}
				fileOutputStream.write(data, 0, readLength);
				currentLength += readLength;
				// Float division keeps the fraction until the cast. For example, 1,500 of 4,000
				// bytes gives 37 (37.5 truncated). The long product keeps files past about 21 MB
				// from overflowing into a negative percentage.
				progress = (int) ((currentLength * 100L) / (float) totalLength);
				// Publishing only on a gain of at least one point caps updates at about 101 per
				// download.
				if (progress - lastProgress >= 1) {
					publishProgress(progress);
					lastProgress = progress;
				}
			}

			inputStream.close();
			fileOutputStream.flush();
			fileOutputStream.close();
			conn.disconnect();

		} catch (Exception e) {
			// Any exception, including a connect or read timeout, becomes DOWNLOAD_EXCEPTION.
			e.printStackTrace();
			LogUtil.error("download exception", e.toString());
			return DOWNLOAD_EXCEPTION;
		} finally {

			// Runs on every exit, including the early returns; closing a stream that is already
			// closed has no effect.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return DOWNLOAD_COMPLETE;
	}
}
