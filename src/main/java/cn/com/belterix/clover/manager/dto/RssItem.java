package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 订阅项
 */
public class RssItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
