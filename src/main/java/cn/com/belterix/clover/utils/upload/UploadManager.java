/*
 * Generic upload-manager contract: upload queues a data item, the getters split jobs by state, and
 * registered UploadObserver instances are told each item's OperatingStatus.
 */
package cn.com.belterix.clover.utils.upload;

import java.util.ArrayList;

/**
 * 上传管理，状态变化通知 UploadObserver
 */
public interface UploadManager<T> {

	ArrayList<UploadJob<T>> getAllUploadJobs();

	ArrayList<UploadJob<T>> getCompletedUploadJobs();

	ArrayList<UploadJob<T>> getQueuedUploadJobs();

	ArrayList<UploadJob<T>> getUploadFailedJobs();

	void deleteUploadJob(UploadJob<T> job);

	void registerRemoteObserver(UploadObserver<T> observer);

	void deregisterRemoteObserver(UploadObserver<T> observer);

	void notifyObservers(T uploadData, OperatingStatus status);

	UploadProvider<T> getUploadJobProvider();

	void upload(T uploadData);
}
