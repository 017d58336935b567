/*
 * One attendance location: an id, a name, a latitude/longitude point and a check-in radius in
 * metres, all exposed through getters only.
 */
package cn.com.belterix.attendance.bean;

import java.io.Serializable;

/**
 * 考勤地点
 */
public class AddressModel implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String locationName; //地点名称
	private double locationLat; //纬度
	private double locationLng; //经度
	private int locationRange; //考勤范围（米）

	public String getLocationName() {
		return locationName;
	}

	public double getLocationLat() {
		return locationLat;
	}

	public double getLocationLng() {
		return locationLng;
	}

	public int getLocationRange() {
		return locationRange;
	}

	public String getId() {
		return id;
	}
}
