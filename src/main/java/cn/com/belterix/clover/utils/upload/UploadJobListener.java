/*
 * Callbacks for each stage of one upload job; the error callback also carries the exception that
 * stopped it.
 */
package cn.com.belterix.clover.utils.upload;

/**
 * 上传任务执行监听
 */
public interface UploadJobListener<T> {

	void uploadTaskStarted(UploadJob<T> job);

	void uploadTaskEnded(UploadJob<T> job);

	void uploadTaskCanceled(UploadJob<T> job);

	void uploadTaskOccuredErr(UploadJob<T> job, Exception e);
}
