package cn.com.belterix.property;

import java.io.Serializable;

/**
 * 扫码查询房间的返回
 */
public class CaptureResultFj implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}
}
