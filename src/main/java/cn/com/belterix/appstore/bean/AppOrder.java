/*
 * Holds fixed string ids for built-in apps and an ordering payload made of a swap flag, a time
 * value, and two lists of OrderInfo entries, one for the user's own apps and one for system apps.
 * No code in this class reads the fields. Callers read and write them directly because there are
 * no accessors. The id constants are compile-time literals, so any comparison against them uses
 * the literal value.
 */
package cn.com.belterix.appstore.bean;

import java.util.List;

/**
 * 应用排序接口
 * 固定应用 Id 常量
 */
public class AppOrder {
    /**
     * Each constant is public static final, so it is fixed for the life of the process and inlined
     * at every use site.
     */
    public static final String ID_BS = "bishun";
    public static final String ID_CJD = "chengjidan";//成绩单
    public static final String ID_CZJL = "chengzhangjilu";//成长记录
    public static final String ID_GWLZ = "gongwenliuzhuan";
    public static final String ID_HD = "huodong";//活动
    public static final String ID_JSKQ = "jiaoshikaoqin";//教师考勤
    public static final String ID_JSPD = "jiaoshipindao";//教师频道
    public static final String ID_JYYP = "jiaoyuyunpan";//教育云盘
    public static final String ID_JZPD = "jiazhangpindao";//家长频道
    public static final String ID_KC = "kecheng";
    public static final String ID_KCB = "kechengbiao";//课程表
    public static final String ID_QGG = "qugonggao";//区公告
    public static final String ID_QRC = "quricheng";//区日程
    public static final String ID_QXJ = "quxinjian";//区信件
    public static final String ID_QYP = "quyunpan";//区云盘
    public static final String ID_SBBX = "shebeibaoxiu";//设备报修
    public static final String ID_SMS_PLATFORM = "duanxinpingtai"; //短信平台
    public static final String ID_SPHY = "shipinhuiyi";//视频会议
    public static final String ID_WKC = "wodekecheng";//我的课程
    public static final String ID_WKPD = "weikepindao";//微课平台
    public static final String ID_WT = "9yueweitu";
    public static final String ID_WTS = "wodetushu";
    public static final String ID_XGG = "gonggao";//校公告
    public static final String ID_XK = "xuanke";
    public static final String ID_XQ = "xueqing";//学情
    public static final String ID_XRC = "xiaoricheng";//校日程
    public static final String ID_XXJ = "xiaoxinjian";//校信件
    public static final String ID_XYP = "xiaoyunpan";//校云盘
    public static final String ID_XYZX = "xiaoyuanzixun";//校园资讯
    public static final String ID_ZC = "zichansaoma";//资产扫码
    public static final String ID_ZW = "zuowenxuan";//作文选
    public static final String ID_ZWT = "zaowanting";
    public static final String ID_ZY = "zuoye";//作业

    /**
     * These fields have no defaults beyond the language's own: needSwap is false, time is 0, and
     * both lists are null until someone assigns them.
     */
    public boolean needSwap;
    public long time;
    /**
     * Each list element carries its own id, name and order, so the list order does not by itself
     * decide the display position.
     */
    public List<OrderInfo> myApp;
    public List<OrderInfo> sysApp;
}
