package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 阅读资源
 */
public class ReadResourceItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
