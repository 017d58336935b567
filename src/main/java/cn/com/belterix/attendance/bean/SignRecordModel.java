/*
 * One check-in record: its label, time text, result state and check-in type, serializable as a
 * whole.
 */
package cn.com.belterix.attendance.bean;

import java.io.Serializable;

/**
 * 考勤-签到记录
 */
public class SignRecordModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name; //签到名称（上班、下班）
	private String time; //签到时间
	/**
	 * An int rather than a boolean, so test state == 1 for a normal check-in.
	 */
	private int state; //1正常 0异常
	private int defendType; //签到类型

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public int getState() {
		return state;
	}

	public int getDefendType() {
		return defendType;
	}
}
