/*
 * Time zone helpers that compare the device zone with GMT+08 and shift a Date by the difference
 * between two zones.
 */
package com.iflytek.eclass.utilities;

import java.util.Date;
import java.util.TimeZone;

/**
 * 时区换算：服务器时间为东八区时间。
 */
public class TimeZoneUtil {

	/**
	 * 设备当前时区的偏移是否与东八区相同。
	 */
	public static boolean isInEasternEightZones() {
		// Only raw offsets are compared, so daylight saving is ignored.
		return TimeZone.getDefault().getRawOffset() == TimeZone.getTimeZone("GMT+08").getRawOffset();
	}

	/**
	 * 把按 from 时区读出的时刻换算为 to 时区下相同钟面时间所对应的时刻；date 为 null 时返回 null。
	 */
	public static Date transformTime(Date date, TimeZone from, TimeZone to) {
		if (date == null) {
			return null;
		}
		// Both offsets are taken at the date's own instant; example: from GMT+08 to GMT gives an
		// offset of 8 hours, and the result is 8 hours earlier than date.
		long offset = from.getOffset(date.getTime()) - to.getOffset(date.getTime());
		return new Date(date.getTime() - offset);
	}
}
