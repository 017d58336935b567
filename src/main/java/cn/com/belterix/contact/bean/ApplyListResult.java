/*
 * Server response on top of MsgResult, carrying the list of friend and group applications.
 */
package cn.com.belterix.contact.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 好友/入群申请列表。
 */
public class ApplyListResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<NewApply> list;

	public List<NewApply> getList() {
		return list;
	}

	public void setList(List<NewApply> list) {
		this.list = list;
	}

}
