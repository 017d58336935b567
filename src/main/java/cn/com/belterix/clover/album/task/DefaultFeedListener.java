package cn.com.belterix.clover.album.task;

/**
 * 默认的任务反馈：进度与异常提示
 */
public class DefaultFeedListener {
}
