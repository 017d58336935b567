/*
 * Extends MsgResult to carry the list of GroupNoticeListModel notices; getList returns null until
 * setList is called.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * 群公告列表。
 */
public class GroupNoticeModel extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<GroupNoticeListModel> list;

	public List<GroupNoticeListModel> getList() {
		return list;
	}

	public void setList(List<GroupNoticeListModel> list) {
		this.list = list;
	}
}
