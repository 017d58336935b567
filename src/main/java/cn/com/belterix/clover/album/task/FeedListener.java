package cn.com.belterix.clover.album.task;

/**
 * 任务反馈
 */
public interface FeedListener {
}
