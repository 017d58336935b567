package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 订阅内容
 */
public class RssContentDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
