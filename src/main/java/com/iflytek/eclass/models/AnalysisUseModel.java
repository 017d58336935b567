/*
 * Extends UserModel with a long duration whose setter takes an int, so only int-range values can
 * be set through it.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/** 统计用户模型*/
public class AnalysisUseModel extends UserModel implements Serializable{

	private long durTime;//访问时长

	public long getDurTime() {
		return durTime;
	}

	public void setDurTime(int durTime) {
		this.durTime = durTime;
	}
	
}
