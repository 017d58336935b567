/*
 * Callbacks for each stage of a remote job: start, normal end, cancellation and error.
 */
package cn.com.belterix.clover.utils.remote;

/**
 * 远程任务执行监听
 */
public interface RemoteJobListener {

	void remoteTaskStarted(RemoteJob job);

	void remoteTaskEnded(RemoteJob job);

	void remoteTaskCanceled(RemoteJob job);

	void remoteTaskErro(RemoteJob job);
}
