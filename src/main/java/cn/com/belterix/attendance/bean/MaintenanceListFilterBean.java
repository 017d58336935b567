package cn.com.belterix.attendance.bean;

public class MaintenanceListFilterBean {
}
