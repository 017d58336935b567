/*
 * Lifecycle of a background request, from pending through running to finished.
 */
package cn.com.belterix.clover.model;

/**
 * 后台请求的执行状态（点赞、下载等），防止重复提交。
 */
public enum ThreadStatus {
	PENDING,
	RUNNING,
	FINISHED
}
