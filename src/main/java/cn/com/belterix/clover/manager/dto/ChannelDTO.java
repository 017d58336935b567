package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 频道
 */
public class ChannelDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
