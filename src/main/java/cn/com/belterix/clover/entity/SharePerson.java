package cn.com.belterix.clover.entity;

import java.io.Serializable;

/**
 * 分享对象
 */
public class SharePerson implements Serializable {

	private static final long serialVersionUID = 1L;
}
