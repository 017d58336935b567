/*
 * Queue contract for remote jobs: restoring earlier jobs, queueing and removing one or several,
 * moving a job to completed or error, and checking a ClassFileDTO through dtoAvailable.
 */
package cn.com.belterix.clover.utils.remote;

import cn.com.belterix.clover.manager.dto.ClassFileDTO;

import java.util.ArrayList;

/**
 * 远程任务（上传/下载）的队列
 */
public interface RemoteProvider {

	void loadOldDownloads();

	ArrayList<RemoteJob> getAllRemotes();

	ArrayList<RemoteJob> getCompletedRemotes();

	ArrayList<RemoteJob> getQueuedRemotes();

	void loadCompleted(RemoteJob job);

	void loadErro(RemoteJob job);

	boolean queueRemote(RemoteJob job);

	void removeRemote(RemoteJob job);

	void removeRemotes(RemoteJob... remoteJobs);

	boolean dtoAvailable(ClassFileDTO dto);
}
