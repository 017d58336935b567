/*
 * Reply for my classes' activeness; supportInfo holds the class items and is null when the reply
 * lacks them.
 */
package cn.com.belterix.classcenter.active;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 我的班级本周的活跃度。
 */
public class ActivenessMyClassesResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<ActivenessClassItem> supportInfo;

	public List<ActivenessClassItem> getSupportInfo() {
		return supportInfo;
	}

	public void setSupportInfo(List<ActivenessClassItem> supportInfo) {
		this.supportInfo = supportInfo;
	}

}
