/*
 * Result carrying a class's notices as TweetDTO items; list has no initial value, so it stays null
 * until setList is called.
 */
package cn.com.belterix.notice.bean;

import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.dto.TweetDTO;

import java.util.List;

/**
 * 班级通知列表。
 */
public class NoticeList extends Result {

	private static final long serialVersionUID = 1L;

	private List<TweetDTO> list;

	public List<TweetDTO> getList() {
		return list;
	}

	public void setList(List<TweetDTO> list) {
		this.list = list;
	}
}
