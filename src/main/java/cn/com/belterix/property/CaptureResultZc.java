/*
 * Scan result for a single asset, carried as one CaptureEquip in value; name has no getter.
 */
package cn.com.belterix.property;

import java.io.Serializable;

/**
 * 扫码查询资产的返回：{name:"zc", value:{资产信息}}
 */
public class CaptureResultZc implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 结果类型，固定为 "zc" */
	private String name;
	/** 资产 */
	private CaptureEquip value;

	public CaptureEquip getValue() {
		return value;
	}
}
