package com.iflytek.eclass.models.requestModel;

public class FeedBackModel {
	// amount--： 作业量: 1: 偏多 2: 适中 3: 偏少 
	//difficulty--:  难度: 1: 偏难 2: 适中 3: 简单 
//	timeCost: 时间花销: 单位毫秒, 精确到个位即可

	private int amount;
	/**
	 * Unset amount and difficulty are 0, which lies outside the 1–3 codes listed above.
	 */
	private int difficulty;
	/**
	 * long holds milliseconds, as the note above states.
	 */
	private long timeCost;
	
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	public long getTimeCost() {
		return timeCost;
	}
	public void setTimeCost(long timeCost) {
		this.timeCost = timeCost;
	}
	
	
	
}
