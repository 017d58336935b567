/*
 * Progress callbacks for a running task; DefaultFeedListener implements them with a loading
 * dialog.
 */
package cn.com.belterix.clover.album.task;

/**
 * 任务执行时的界面反馈：开始时 showProgress，结束或出错时 close
 */
public interface FeedListener {

	void showProgress();

	void close();
}
