/*
 * Gathers the int and String codes the course elective code compares against, grouped by prefix:
 * course status, odd/even course property, elective dynamic type and progress, and completion
 * status. Beside the final constants sit a few mutable static fields that act as process-wide
 * state shared by every caller.
 */
package cn.com.belterix.courseelective.bean;

public class CourseElectiveConstants {

    public static final String FORCE_ELECTIVE = "force";//强制选修

    /**
     * 课程状态：全部
     */
    public static final int COURSE_STATUS_ALL = 0;

    /**
     * 课程状态：可选
     */
    public static final int COURSE_STATUS_AVAILABLE = 1;

    /***
     * 课程状态：已选
     */
    public static final int COURSE_STATUS_SELECTED = 2;

    /***
     * 课程状态：不可选
     */
    public static final int COURSE_STATUS_UNAVAILABLE = 3;

    /***
     * 课程状态：取消选修
     */
    public static final int COURSE_STATUS_CANCLE = 4;

    /***
     * 课程属性：正常
     */
    public static final int COURSE_PROPERTY_NORMAL = 0;

    /***
     * 课程属性：单数
     */
    public static final int COURSE_PROPERTY_ODD = 1;

    /***
     * 课程属性：双数
     */
    public static final int COURSE_PROPERTY_EVEN = 2;

    /**
     * 选修动态类型：门数
     */
    public static final int ELECTIVE_TYPE_XDXD_MENSHU = 1;

    /**
     * 选修动态类型：节次
     */
    public static final int ELECTIVE_TYPE_XDXD_JIECI = 0;

    /**
     * 选修动态类型
     */
    public static final int ELECTIVE_TYPE_YXJ = 2;

    /***
     * 选修动态进行状态：进行中
     */
    public static final int ELECTIVE_COURSE_STATUS_DOING = 1;

    /***
     * 选修动态进行状态：已结束
     */
    public static final int ELECTIVE_COURSE_STATUS_FINISH = 2;

    /***
     * 选修动态进行状态：未开始
     */
    public static final int ELECTIVE_COURSE_STATUS_NOT_START = 0;

    /**
     * Mutable statics starting at 0; any write changes the value every other reader in the same
     * class loader sees, so they hold only one start/end pair at a time.
     */
    public static long startTimeStamp = 0;
    public static long endTimeStamp = 0;

    /**
     * Shared statics as well, null until some code assigns them, and each assignment replaces the
     * single shared value.
     */
    public static String electiveId;
    public static String electiveName;

    /**
     * 完成状态：已完成
     */
    public static final String ELECTIVE_COMPLETE_STATUS_DONE = "1";

    /**
     * 完成状态：未完成
     */
    public static final String ELECTIVE_COMPLETE_STATUS_UNDONE = "0";

    /**
     * 错误信息
     * 其他学期已选修该课
     */
    public static final String ERROR_MSG_HAS_ELECTIVE_OTHER_TERM = "其他学期已选修该课";

    /**
     * 记录当前选择的可选课程是否为单双课状态
     */
    public static boolean oddFlag;


}
