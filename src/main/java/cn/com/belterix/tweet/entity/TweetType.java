package cn.com.belterix.tweet.entity;

/**
 * 孩子成长动态（家长端班级情况）的类别，getType 为服务器返回的 type 值（名称的小写形式，与 Tweet.TweetType 相同）。
 */
public enum TweetType {
	/** 课堂表现 */
	PERFORMANCE,
	/** 行为点评 */
	BEHAVIOR,
	/** 随笔 */
	ESSAY,
	/** 分享 */
	SHARE,
	/** 报名活动 */
	ATTEND_ACTIVITY,
	/** 参与活动 */
	JOIN_ACTIVITY,
	/** 观看微课 */
	VIEW_MICRO,
	/** 班级相册 */
	CLASS_ALBUM,
	/** 完成作业 */
	FINISH_HOMEWORK,
	/** 成绩 */
	CLASS_SCORE,
	/** 提交试卷 */
	SUBMIT_EXAM;

	public String getType() {
		return name().toLowerCase();
	}
}
