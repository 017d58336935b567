/*
 * Generic queue contract for upload jobs: restoring earlier jobs, queueing and removing by job or
 * by data, recording completion or failure with its exception, and listing jobs by state.
 */
package cn.com.belterix.clover.utils.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传任务队列
 */
public interface UploadProvider<T> {

	void loadOldDownloads();

	ArrayList<UploadJob<T>> getAllUploadJobs();

	ArrayList<UploadJob<T>> getCompletedUploadJobs();

	ArrayList<UploadJob<T>> getQueuedUploadJobs();

	ArrayList<UploadJob<T>> getUploadFailedJobs();

	ArrayList<UploadJob<T>> getUploadAndWaitingJobs();

	void loadCompleted(UploadJob<T> job);

	void loadFailed(Exception e, UploadJob<T> job);

	boolean queueUploadJob(UploadJob<T> job);

	void removeUploadJob(UploadJob<T> job);

	void removeUploadData(T t);

	List<T> getUploadFailedDatas();
}
