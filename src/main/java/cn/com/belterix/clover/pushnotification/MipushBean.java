package cn.com.belterix.clover.pushnotification;

import java.io.Serializable;

/**
 * 小米推送消息
 */
public class MipushBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
