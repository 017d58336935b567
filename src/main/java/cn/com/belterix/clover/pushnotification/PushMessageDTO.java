package cn.com.belterix.clover.pushnotification;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushMessageDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
