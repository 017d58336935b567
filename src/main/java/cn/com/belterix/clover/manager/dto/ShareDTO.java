package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 分享
 */
public class ShareDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
