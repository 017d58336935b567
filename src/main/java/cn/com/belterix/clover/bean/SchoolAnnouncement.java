package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 学校公告
 */
public class SchoolAnnouncement implements Serializable {

	private static final long serialVersionUID = 1L;
}
