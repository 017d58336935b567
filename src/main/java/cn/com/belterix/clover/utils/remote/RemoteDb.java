/*
 * Declares storage for remote transfer jobs: adding a class file, listing and removing stored
 * jobs, and recording a file's RUNNING, FINISHED or ERRO state.
 */
package cn.com.belterix.clover.utils.remote;

import cn.com.belterix.clover.manager.dto.ClassFileDTO;

import java.util.ArrayList;

/**
 * 远程任务（上传/下载）的本地存储
 */
public interface RemoteDb {

	/** 任务在库中的状态 */
	enum State {
		RUNNING,
		FINISHED,
		ERRO
	}

	boolean addToLibrary(ClassFileDTO classFile);

	ArrayList<RemoteJob> getAllRemoteJobs();

	void remove(RemoteJob job);

	void setStatus(ClassFileDTO running, State state);
}
