/*
 * Read-only profile of the current user. person_share is a string flag compared with "1", while
 * cyStorage is an int flag compared with 1.
 */
package cn.com.belterix.educlouddisk.bean;

/**
 * 教育云盘-当前用户信息（/who）
 */
public class EduDiskWhoResult {
	private String id; //用户ID
	private int type; //角色类型
	private String person_share; //是否可以个人分享："1"可以
	private int cyStorage; //1：文件存到畅言存储

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getPerson_share() {
		return person_share;
	}

	public int getCyStorage() {
		return cyStorage;
	}
}
