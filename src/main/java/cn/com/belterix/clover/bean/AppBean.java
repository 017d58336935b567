/*
 * App authorization query response: a success flag and a list of AppAuthBean entries, which stays
 * null when the response omits it.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 应用授权查询返回：{success, list[AppAuthBean]}
 */
public class AppBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private List<AppAuthBean> list;

	public boolean isSuccess() {
		return success;
	}

	public List<AppAuthBean> getList() {
		return list;
	}
}
