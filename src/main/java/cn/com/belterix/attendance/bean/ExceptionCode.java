/*
 * Maps attendance exception codes to Chinese labels. The codes are kept as decimal strings and
 * returned by static getters. getDefendTypeString compares its argument against each getter in
 * turn and returns the first matching label.
 */
package cn.com.belterix.attendance.bean;

import java.io.Serializable;

public class ExceptionCode implements Serializable {

    private static final String FORMAL              = "0";  //正常
    private static final String DEFAULT             = "1";  //默认
    /**
     * Apart from 0, 1 and 6, these codes are powers of two; 6 is the sum of 2 and 4.
     */
    private static final String ABSENCE_EARLY       = "2";  //上班未打卡
    private static final String ABSENCE_LATE        = "4";  //下班未打卡
    private static final String LATE                = "16";  //迟到
    private static final String EARLY               = "32"; //早退
    private static final String ABSENCE             = "6";  //缺勤
    /**
     * @return 获取默认%
     */
    public static String getDEFAULT() {
        return DEFAULT;
    }
    /**
     * @return  上班未打卡
     */
    public static String getAbsenceEarly() {
        return ABSENCE_EARLY;
    }
    /**
     * @return  下班未打卡
     */
    public static String getAbsenceLate() {
        return ABSENCE_LATE;
    }

    /**
     * @return  迟到
     */
    public static String getLATE() {
        return LATE;
    }
    /**
     * @return  早退
     */
    public static String getEARLY() {
        return EARLY;
    }
    /**
     * @return 缺勤
     */
    public static String getABSENCE() {
        return ABSENCE;
    }
    /**
     * @return 获取正常的状态码
     */
    public static String getFORMAL() {
        return FORMAL;
    }
    /**
     * Matching uses exact string equality, so "16" gives 迟到, while "016" or an unknown code gives
     * "". A null typeid throws NullPointerException at the first equals call.
     */
    public static String getDefendTypeString(String typeid) {
        // Starts empty, so any code not matched below comes back as "".
        String type = "";
        if ( typeid.equals(getFORMAL()) ) {
            type = "正常";
        } else if ( typeid.equals(getDEFAULT()) ) {
            type = "默认";
        } else if ( typeid.equals(getAbsenceEarly()) ) {
            type = "上班未打卡";
        } else if ( typeid.equals(getAbsenceLate()) ) {
            type = "下班未打卡";
        } else if ( typeid.equals(getABSENCE()) ) {
            type = "缺勤";
        } else if ( typeid.equals(getLATE()) ) {
            type = "迟到";
        } else if ( typeid.equals(getEARLY()) ) {
            type = "早退";
        }
        return type;
    }
}
