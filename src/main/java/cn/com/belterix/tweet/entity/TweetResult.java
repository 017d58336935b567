/*
 * Plain holder with public fields for a tweet list response and its version string.
 */
package cn.com.belterix.tweet.entity;

import cn.com.belterix.clover.manager.dto.TweetDTO;

import java.util.List;

/**
 * 动态列表（不按类型筛选时的返回），version 为动态数据版本。
 */
public class TweetResult {

	public List<TweetDTO> data;
	public String version;
}
