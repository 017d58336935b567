package cn.com.belterix.property;

import java.io.Serializable;

/**
 * 扫码：房间
 */
public class CaptureResultFj implements Serializable {

	private static final long serialVersionUID = 1L;
}
