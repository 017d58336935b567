package cn.com.belterix.property;

import java.io.Serializable;

/**
 * 扫码：资产
 */
public class CaptureResultZc implements Serializable {

	private static final long serialVersionUID = 1L;
}
