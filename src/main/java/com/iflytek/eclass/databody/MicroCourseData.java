/*
 * Plain public-field record for one micro-course list entry, with no behaviour of its own.
 */
package com.iflytek.eclass.databody;

/**
 * 微课列表项：由微课动态生成。
 */
public class MicroCourseData {
	public int feedId;
	public String title;
	public String provider; // 发布者
	public String thumbUrl;
	public String knowledgePoint;
	public long createTime;
}
