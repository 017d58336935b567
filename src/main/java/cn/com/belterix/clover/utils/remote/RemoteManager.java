/*
 * Contract for the remote-job manager. remoteLoad takes a class file, and the getters split jobs
 * into all, completed and queued lists, optionally filtered by module id. Registered
 * RemotoObserver instances receive OperatingStatus changes through notifyObservers, and
 * getRemoteProvider exposes the queue behind the manager.
 */
package cn.com.belterix.clover.utils.remote;

import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.upload.OperatingStatus;

import java.util.ArrayList;

/**
 * 远程任务（班级文件等的上传/下载）管理，状态变化通知 RemotoObserver
 */
public interface RemoteManager {

	void remoteLoad(ClassFileDTO entry);

	ArrayList<RemoteJob> getAllRemotes();

	ArrayList<RemoteJob> getCompletedRemotes();

	ArrayList<RemoteJob> getQueuedRemotes();

	RemoteProvider getRemoteProvider();

	void deleteRemote(RemoteJob job);

	void registerRemoteObserver(RemotoObserver observer);

	void deregisterRemoteObserver(RemotoObserver observer);

	void deleteObservers();

	void notifyObservers(OperatingStatus status);

	/** 某一模块正在进行的任务 */
	ArrayList<RemoteJob> getQueuedRemotes(int modelId);

	/** 某一模块已完成的任务 */
	ArrayList<RemoteJob> getCompletedRemotes(int modelId);
}
