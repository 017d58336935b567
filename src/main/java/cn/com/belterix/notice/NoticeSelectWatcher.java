package cn.com.belterix.notice;

/**
 * 接收人选择数量变化的监听。
 */
public interface NoticeSelectWatcher {

	/** 已选人数变为 count */
	void update(int count);
}
