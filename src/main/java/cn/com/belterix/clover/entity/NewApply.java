package cn.com.belterix.clover.entity;

import java.io.Serializable;

/**
 * 新申请
 */
public class NewApply implements Serializable {

	private static final long serialVersionUID = 1L;
}
