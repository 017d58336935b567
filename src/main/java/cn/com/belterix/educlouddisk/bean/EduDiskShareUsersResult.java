package cn.com.belterix.educlouddisk.bean;

import java.util.List;

/**
 * 教育云盘-个人分享的用户ID
 */
public class EduDiskShareUsersResult {
	private boolean success;
	private List<String> data; //用户ID
}
