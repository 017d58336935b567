package cn.com.belterix.attendance.util;

public class StringStyleUtil {
}
