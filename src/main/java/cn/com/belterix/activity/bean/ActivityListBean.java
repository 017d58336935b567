/*
 * Response wrapper that adds a list of ActivityListItemBean to the MsgResult fields. The list
 * stays null unless it is set.
 */
package cn.com.belterix.activity.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 活动列表（发布活动、发表评论也返回本类）。
 */
public class ActivityListBean extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<ActivityListItemBean> list;

	public List<ActivityListItemBean> getList() {
		return list;
	}

	public void setList(List<ActivityListItemBean> list) {
		this.list = list;
	}

}
