/*
 * Integer event codes 5001 to 5005 for attendance address, sign-in, face and voice results; the
 * five values are distinct, so a receiver can tell them apart by code alone.
 */
package cn.com.belterix.attendance.base;

public class AttendanceEventConfig {
    /*考勤地点相关的event*/
    public static final int ADD_ADDRESS_SUCCESS             = 5001;//添加考勤地点成功
    public static final int SIGN_SUCCESS             = 5002;//签到成功
    public static final int SET_FACE             = 5003;//设置人脸识别成功
    public static final int REMOVE_ADDRESS_SUCCESS             = 5004;//删除考勤地点成功
    public static final int SET_VOICE             = 5005;//设置声纹识别成功
}
