/*
 * Looks up the current user's identity through a lazily created singleton that keeps at most one
 * lookup task in flight. Each getUserWho call cancels a running GetEduDiskWhoTask, starts a fresh
 * one, and relays the task's success or failure to the listener passed in. The single task field
 * is shared state across calls, so a later call replaces the earlier task.
 */
package cn.com.belterix.educlouddisk.task;

import android.os.AsyncTask;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.bean.EduDiskWhoResult;

/**
 * 教育云盘用户身份判断
 * 
 */
public class EduDiskUserWhoHelper {

	private EduDiskUserWhoHelper() {
	}

	private static EduDiskUserWhoHelper instance;

	/**
	 * Double-checked locking: the first null check avoids taking the lock once the instance
	 * exists, and the second check stops two threads that both saw null from each creating one.
	 */
	public static EduDiskUserWhoHelper getInstance() {
		if (instance == null) {
			synchronized (EduDiskUserWhoHelper.class) {
				if (instance == null) {
					instance = new EduDiskUserWhoHelper();
				}
			}
		}
		return instance;
	}

	private GetEduDiskWhoTask getEduDiskWhoTask;

	public void getUserWho(final Listener listener) {
		// Only a task in RUNNING state is cancelled; cancel(true) allows its thread to be
		// interrupted, so a superseded lookup does not keep running alongside the new one.
		if (getEduDiskWhoTask != null
				&& getEduDiskWhoTask.getStatus() == AsyncTask.Status.RUNNING) {
			getEduDiskWhoTask.cancel(true);
		}
		getEduDiskWhoTask = new GetEduDiskWhoTask();
		getEduDiskWhoTask
				.setTaskListener(new BaseTask.TaskListener<EduDiskWhoResult>() {

					@Override
					public void onSuccess(EduDiskWhoResult result) {
						// The listener captured from this call may be null; both callbacks check
						// it, so passing null just discards the outcome.
						if (listener != null) {
							listener.getWhoSuccess(result);
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						if (listener != null) {
							listener.getWhoError();
						}
					}
				});
		// Runs on the shared thread pool, not the default serial executor, so the lookup does not
		// wait behind other queued tasks.
		getEduDiskWhoTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private Listener listener;
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void getWhoSuccess(EduDiskWhoResult result);

		void getWhoError();
	}
}
