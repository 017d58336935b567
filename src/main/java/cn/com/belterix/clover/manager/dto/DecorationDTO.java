package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 装饰
 */
public class DecorationDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
