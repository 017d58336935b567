package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 标签
 */
public class TagDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
