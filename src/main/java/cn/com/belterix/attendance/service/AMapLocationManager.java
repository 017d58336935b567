package cn.com.belterix.attendance.service;

public class AMapLocationManager {
}
