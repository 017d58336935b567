/*
 * Result carrying the users allowed to publish school notices; data starts as an empty list, so it
 * is non-null until setData replaces it.
 */
package cn.com.belterix.notice.bean;

import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.contact.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 有发布学校通知权限的人员列表。
 */
public class NoticeAuthorityBean extends Result {

	private static final long serialVersionUID = 1L;

	private List<User> data = new ArrayList<User>();

	public List<User> getData() {
		return data;
	}

	public void setData(List<User> data) {
		this.data = data;
	}
}
