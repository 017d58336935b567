/*
 * Read-only success flag and feed id; getSuccess uses get, not is.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 转发返回
 */
public class RelayResultDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String feedId;

	public boolean getSuccess() {
		return success;
	}

	public String getFeedId() {
		return feedId;
	}
}
