package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 筛选项
 */
public class NewSiftDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
