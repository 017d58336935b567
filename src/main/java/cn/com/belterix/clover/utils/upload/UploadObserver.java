/*
 * Told an upload's new status along with the data item it concerns.
 */
package cn.com.belterix.clover.utils.upload;

/**
 * 上传状态观察者
 */
public interface UploadObserver<T> {

	void onUploadStatusChanged(T uploadData, OperatingStatus status);
}
