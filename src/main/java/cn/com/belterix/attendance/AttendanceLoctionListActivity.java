package cn.com.belterix.attendance;

public class AttendanceLoctionListActivity {
}
