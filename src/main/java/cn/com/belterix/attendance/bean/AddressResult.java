/*
 * Wraps the location-list response: a success flag plus a list of AddressModel entries, which is
 * null when the field was never set.
 */
package cn.com.belterix.attendance.bean;

import java.util.List;

/**
 * 考勤-考勤地点列表（/face/locations）
 */
public class AddressResult {
	private boolean success;
	private List<AddressModel> data;

	public boolean isSuccess() {
		return success;
	}

	public List<AddressModel> getData() {
		return data;
	}
}
