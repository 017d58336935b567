/*
 * Response wrapper that adds the list of AttendBean sign-ups to the MsgResult fields; the list is
 * null when not set.
 */
package cn.com.belterix.activity.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 活动报名名单。
 */
public class AttendListBean extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<AttendBean> list;

	public List<AttendBean> getList() {
		return list;
	}

	public void setList(List<AttendBean> list) {
		this.list = list;
	}

}
