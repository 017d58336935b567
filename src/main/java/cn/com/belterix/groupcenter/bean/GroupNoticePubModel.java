/*
 * Extends MsgResult with one long id for the created record, which reads as 0 until set.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 发布群公告、创建群相册等的返回，id 为新建记录的 id。
 */
public class GroupNoticePubModel extends MsgResult {

	private static final long serialVersionUID = 1L;

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
