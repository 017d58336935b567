/*
 * Reply for the school-wide rank of last week; lastWeekRoll is null when the reply lacks it.
 */
package cn.com.belterix.classcenter.active;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 全校上周的班级活跃度排行。
 */
public class ActivenessRankResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<ActivenessClassItem> lastWeekRoll;

	public List<ActivenessClassItem> getLastWeekRoll() {
		return lastWeekRoll;
	}

	public void setLastWeekRoll(List<ActivenessClassItem> lastWeekRoll) {
		this.lastWeekRoll = lastWeekRoll;
	}

}
