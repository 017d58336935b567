/*
 * Receives a status change together with the RemoteManager that reported it.
 */
package cn.com.belterix.clover.utils.remote;

import cn.com.belterix.clover.utils.upload.OperatingStatus;

/**
 * 远程任务状态观察者
 */
public interface RemotoObserver {

	void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status);
}
