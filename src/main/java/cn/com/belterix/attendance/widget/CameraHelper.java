package cn.com.belterix.attendance.widget;

public class CameraHelper {
}
