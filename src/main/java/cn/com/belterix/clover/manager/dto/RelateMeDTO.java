package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 与我相关
 */
public class RelateMeDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
