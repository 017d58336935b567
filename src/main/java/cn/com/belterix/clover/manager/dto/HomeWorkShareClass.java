package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 作业分享班级
 */
public class HomeWorkShareClass implements Serializable {

	private static final long serialVersionUID = 1L;
}
