/*
 * Reply for one class's power detail on one day, splitting members into those who powered and
 * those who did not.
 */
package cn.com.belterix.classcenter.active;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

/**
 * 某班某天的助力明细：已助力与未助力的成员。
 */
public class ActivenessPowerResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	/**
	 * The two lists are separate and either may be null; both use the ActivenessPowerUser shape.
	 */
	private List<ActivenessPowerUser> supportUser;
	private List<ActivenessPowerUser> notSupportUser;

	public List<ActivenessPowerUser> getSupportUser() {
		return supportUser;
	}

	public void setSupportUser(List<ActivenessPowerUser> supportUser) {
		this.supportUser = supportUser;
	}

	public List<ActivenessPowerUser> getNotSupportUser() {
		return notSupportUser;
	}

	public void setNotSupportUser(List<ActivenessPowerUser> notSupportUser) {
		this.notSupportUser = notSupportUser;
	}

}
