/*
 * Holds attendance constants plus static fields that the whole process reads and writes: role
 * codes, sign-in state codes, the logged-in role and role list, face and voice ids, and whether an
 * address is set.
 */
package cn.com.belterix.attendance.base;

import java.util.List;

public class AttendanceConstants {
    /**
     * The four role codes are distinct single bits (1, 2, 4, 8), so several roles can be OR-ed
     * into one int and tested with AND.
     */
    public static final int TEACHER                 = 0x01;//教师
    public static final int DEPARTMENT_MANAGER      = 0x02;//部门管理员
    public static final int PRESIDENT               = 0x08;//校长
    public static final int MANAGER                 = 0x04;//管理员

    public static final int OK_STATE         = 0x01;//正常
    public static final int WRONG_STATE      = 0x02;//异常
    public static final int NO_COME_STATE    = 0x03;//缺勤
    public static final int NO_GO_STATE      = 0x04;//缺勤

    public static String faceId = "";
    public static String voiceId = "";

    public static int role;//登陆用户角色

    //是否有设置的考勤地点
    public static boolean hasAddress;

    public static List<Integer> roles;

}
