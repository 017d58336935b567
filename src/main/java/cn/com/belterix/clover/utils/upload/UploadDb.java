/*
 * Generic storage contract for upload jobs, keyed by their data item. Removal and status writes
 * may throw the xUtils DbException, and failed jobs or their data can be listed separately.
 */
package cn.com.belterix.clover.utils.upload;

import com.lidroid.xutils.db.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传任务的本地存储
 */
public interface UploadDb<T> {

	boolean addToLibrary(T uploadData);

	ArrayList<UploadJob<T>> getAllUploadJobs();

	void remove(UploadJob<T> job) throws DbException;

	void setStatus(T uploadData, int status) throws DbException;

	ArrayList<UploadJob<T>> getUploadFailedJobs();

	List<T> getUploadFailedDatas();

	void removeFromLibrary(T uploadData) throws DbException;
}
