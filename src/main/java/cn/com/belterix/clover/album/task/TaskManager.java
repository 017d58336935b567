package cn.com.belterix.clover.album.task;

/**
 * 任务管理
 */
public class TaskManager {
}
