package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 消息附加数据
 */
public class BaseExtra implements Serializable {

	private static final long serialVersionUID = 1L;
}
