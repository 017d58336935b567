/*
 * Holds only a class name, exposed read-only and null until populated.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 作业分享到的班级
 */
public class HomeWorkShareClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
