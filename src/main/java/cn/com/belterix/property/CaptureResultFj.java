/*
 * Scan result for a room: value lists the CaptureEquip assets in that room and may be null; name
 * has no getter.
 */
package cn.com.belterix.property;

import java.io.Serializable;
import java.util.List;

/**
 * 扫码查询房间的返回：{name:"fj", value:[房间内的资产]}
 */
public class CaptureResultFj implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 结果类型，固定为 "fj" */
	private String name;
	/** 房间内的资产 */
	private List<CaptureEquip> value;

	public List<CaptureEquip> getValue() {
		return value;
	}
}
