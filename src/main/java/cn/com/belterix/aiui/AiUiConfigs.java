/*
 * Holds fixed values for the assistant chat screens: a group id, the page size, the greeting and
 * fallback reply, a Chinese numeral lookup string, message and notice keys, and a series of
 * hot-word lists. Each hot-word constant is a single String of phrases joined by "\n", one phrase
 * per line, grouped by the feature the phrase refers to (leave, salary, fees, documents, notices,
 * mail, rooms, duty, and so on). The class has no methods and no mutable state. Every member is
 * static final with a constant initializer, so the compiler inlines the values into the classes
 * that use them, and those classes must be recompiled after a value changes.
 */
package cn.com.belterix.aiui;

public class AiUiConfigs {
    /**
     * The fields without a modifier are package-private, so only classes in cn.com.belterix.aiui
     * can read them. The public ones can also be referenced from other packages.
     */
    static final String GROUP_ID = "search_group";
    /**
     * Public int constant with value 5; because it is inlined, other packages keep the old number
     * until they are rebuilt.
     */
    public static final int PAGE_SIZE = 5;
    static final String TIPS = "Hi，我是AI助手，我能为您做些什么？";
    static final String STR_UNKNOWN_WHAT_USER_MEAN = "我不明白什么意思";
    /**
     * The ten numerals for zero through nine in order, so the character at index n stands for
     * digit n: charAt(3) gives 三, and indexOf('七') gives 7.
     */
    static final String NUM_SET = "零一二三四五六七八九";
    static final String TYPE_SEND = "send";
    /**
     * Unlike TYPE_SEND, this type marker is an int rather than a String, so the two cannot be
     * compared with each other directly.
     */
    public static final int TYPE_UNREAD_NOTICE = 1;
    static final String KEY_NOTICE_ITEM = "notice_item";
    /**
     * Six phrases about student leave and leave approval; 请假 and 我要请假 also appear in
     * LEVEL_HOT_WORLDS, so those two utterances belong to both lists.
     */
    public static final String LEVEL_HOT_WORDS = "学生请假\n" +
            "请假\n" +
            "我要请假\n" +
            "打开学生请假\n" +
            "请假审批\n" +
            "学生请假审批";
    /**
     * Twenty-five staff-leave phrases: the kinds of leave (sick, personal, annual, marriage), time
     * off in lieu, and casual remarks about being tired, ill or getting married.
     */
    public static final String LEVEL_HOT_WORLDS = "请假管理\n" +
            "请假\n" +
            "我要请假\n" +
            "我想请假\n" +
            "申请请假\n" +
            "请假申请\n" +
            "病假\n" +
            "事假\n" +
            "年假\n" +
            "婚假\n" +
            "打开请假管理\n" +
            "我要请病假\n" +
            "我要请事假\n" +
            "我要请婚假\n" +
            "我邀请年假\n" +
            "我要调休\n" +
            "我想休息了\n" +
            "我要休息了\n" +
            "累死我了\n" +
            "累死了\n" +
            "我需要休息\n" +
            "我病了\n" +
            "我生病了\n" +
            "我有事怎么办\n" +
            "我要结婚了";
    /**
     * Salary-query phrases, including colloquial complaints such as 没钱了 ("out of money") that are
     * also treated as salary requests.
     */
    public static final String SALARY_HOT_WORDS = "工资查询\n" +
            "工资\n" +
            "查工资\n" +
            "看看工资\n" +
            "我要查工资\n" +
            "我想查工资\n" +
            "这月工资\n" +
            "发工资了吗\n" +
            "打开工资查询\n" +
            "又穷了\n" +
            "没钱了";
    /**
     * Education-fee phrases covering bills, tuition, book fees and miscellaneous fees.
     */
    public static final String PAY_HOT_WORDS = "缴费\n" +
            "账单\n" +
            "教育缴费\n" +
            "学费\n" +
            "书费\n" +
            "打开缴费\n" +
            "杂费";
    /**
     * 我要处理公文 and 我想处理公文 each appear twice, so anything that counts or indexes these lines sees
     * both copies.
     */
    public static final String DOCUMENT_HOT_WORDS = "公文\n" +
            "公文流转\n" +
            "处理公文\n" +
            "登记公文\n" +
            "办理公文\n" +
            "审批公文\n" +
            "查看公文\n" +
            "打开公文\n" +
            "我要处理公文\n" +
            "我想处理公文\n" +
            "我想登记公文\n" +
            "我要登记公文\n" +
            "我要办理公文\n" +
            "我想办理公文\n" +
            "我要审批公文\n" +
            "我想审批公文\n" +
            "我要查看公文\n" +
            "我想查看公文\n" +
            "物品想查看公文\n" +
            "我要看公文\n" +
            "我想看公文\n" +
            "我要处理公文\n" +
            "我想处理公文";
    /**
     * 有新通知吗 appears twice in this list, and the bare phrase 信息 ("information") is very general.
     */
    public static final String NOTICE_HOT_WORDS = "通知公告\n" +
            "通知\n" +
            "公告\n" +
            "公告信息\n" +
            "信息\n" +
            "打开通知\n" +
            "打开通知公告\n" +
            "查看通知\n" +
            "我的通知\n" +
            "发给我的通知\n" +
            "有什么通知\n" +
            "有什么通知吗\n" +
            "有什么新的通知吗\n" +
            "有什么我的通知吗\n" +
            "有新通知\n" +
            "有新通知吗\n" +
            "有通知吗\n" +
            "今天有什么通知\n" +
            "今天有什么通知吗\n" +
            "今天有新通知吗\n" +
            "今天有通知吗\n" +
            "看看学校公告\n" +
            "看看学校的公告\n" +
            "看看学校的公告信息\n" +
            "公告栏\n" +
            "今天学校有什么事情发生\n" +
            "学校有什么新闻\n" +
            "我要看通知\n" +
            "我想看通知\n" +
            "我要发通知\n" +
            "有新通知吗\n" +
            "有我的通知吗";
    /**
     * 打开信件中心 appears twice; the list covers both writing and checking mail.
     */
    public static final String MAIL_HOT_WORDS = "信件中心\n" +
            "邮件\n" +
            "写信\n" +
            "打开信件中心\n" +
            "写邮件\n" +
            "查邮件\n" +
            "信件\n" +
            "我要写信\n" +
            "我要查邮件\n" +
            "有新邮件吗\n" +
            "看下有谁给我发了邮件\n" +
            "发邮件\n" +
            "查看待办邮件\n" +
            "打开邮件\n" +
            "打开信件中心\n" +
            "有我待处理的邮件么\n" +
            "有新的邮件吗\n" +
            "有人给我发送邮件么";
    /**
     * Short list of SMS phrases for sending and checking messages.
     */
    public static final String SMS_HOT_WORDS = "短信平台\n" +
            "短信\n" +
            "打开短信平台\n" +
            "发短信\n" +
            "我要发短信\n" +
            "我想发短信\n" +
            "我有短信吗\n" +
            "有我短信吗\n" +
            "有短信吗";
    /**
     * Cloud-drive phrases, covering personal, teacher and school drives as well as uploading,
     * finding and downloading files.
     */
    public static final String CLOUD_HOT_WORDS = "教育云盘\n" +
            "云盘\n" +
            "网盘\n" +
            "教师云盘\n" +
            "教师网盘\n" +
            "资源库\n" +
            "我的云盘\n" +
            "我的网盘\n" +
            "个人云盘\n" +
            "个人网盘\n" +
            "学校云盘\n" +
            "学校网盘\n" +
            "上传文件\n" +
            "找文件\n" +
            "下载文件\n" +
            "打开教育云盘\n" +
            "打开我的云盘\n" +
            "打开我的网盘\n" +
            "打开教师云盘\n" +
            "打开我的资源库\n" +
            "打开学校云盘\n" +
            "打开学校网盘\n" +
            "我要上传文件\n" +
            "我要找文件\n" +
            "我要下载文件";
    /**
     * Venue-booking phrases for meeting rooms, the auditorium, the multi-function hall and
     * multimedia classrooms.
     */
    public static final String ROOM_HOT_WORDS = "场馆预约\n" +
            "场馆\n" +
            "会议室\n" +
            "礼堂\n" +
            "打开场馆预约\n" +
            "多功能厅\n" +
            "有地方吗\n" +
            "我要约场馆\n" +
            "我想约场馆\n" +
            "会议室有地方吗\n" +
            "我要约会议室\n" +
            "我想约会议室\n" +
            "有空会议室吗\n" +
            "有空礼堂吗\n" +
            "有礼堂吗\n" +
            "我要约多媒体教室\n" +
            "我想约多媒体教室\n" +
            "我要被占的礼堂\n" +
            "我要被占的会议室\n" +
            "我要被占的多媒体教室";
    /**
     * The bare phrase 预约 ("reserve") is also a substring of 场馆预约 and 公车预约 in the room and car
     * lists.
     */
    public static final String SCHEDULING_HOT_WORDS = "值班排班\n" +
            "值班\n" +
            "排班\n" +
            "我的值班\n" +
            "值班申请\n" +
            "我要值班\n" +
            "我想值班\n" +
            "预约\n" +
            "预约值班\n" +
            "我要排班\n" +
            "我想排班\n" +
            "有我的值班吗\n" +
            "我的值班吗\n" +
            "有我的值班\n" +
            "打开值班排班\n" +
            "申请值班";
    public static final String QUESTION_HOT_WORDS = "问卷\n" +
            "调查\n" +
            "打开问卷\n" +
            "问卷调查\n" +
            "作答问卷\n" +
            "问卷作答\n" +
            "作答结果\n" +
            "我要作答\n" +
            "我要答题\n" +
            "查看作答结果\n" +
            "我的问卷\n" +
            "我的待作答问题\n" +
            "有我要作答的问卷吗\n" +
            "有我要作答的问卷么";
    public static final String SELECT_HOT_WORDS = "在线选课\n" +
            "打开在线选课\n" +
            "我要在线选课\n" +
            "选课\n" +
            "排课";
    public static final String WORKFLOW_HOT_WORDS = "工作流\n" +
            "申请流程\n" +
            "流程申请\n" +
            "流程审批\n" +
            "审批流程\n" +
            "申请事项\n" +
            "事项申请\n" +
            "办理流程\n" +
            "流程办理\n" +
            "打开工作流\n" +
            "我要申请流程\n" +
            "我想申请流程\n" +
            "我要申请事项\n" +
            "我想申请事项\n" +
            "我要办理事项\n" +
            "我想办理事项\n" +
            "我要办理流程\n" +
            "我想办理流程";
    public static final String CAR_HOT_WORDS = "公车预约\n" +
            "车辆\n" +
            "公车\n" +
            "我要约车\n" +
            "我想约车\n" +
            "申请公车\n" +
            "有空车吗\n" +
            "打开公车预约\n" +
            "学校空闲车辆";
    public static final String CAMPUS_HOT_WORDS = "校园文明管理\n" +
            "文明班级\n" +
            "德育评比\n" +
            "流动红旗\n" +
            "文明班\n" +
            "班级评比\n" +
            "评比打分\n" +
            "值周\n" +
            "打开校园文明管理\n" +
            "值周人员\n" +
            "值周人";
    /**
     * Unlike the other lists, this string ends with "\n"; String.split("\n") drops the trailing
     * empty token, but a split that keeps empties yields one blank phrase.
     */
    public static final String ACT_HOT_WORDS = "校园活动\n" +
            "学校活动\n" +
            "班级活动\n" +
            "发布活动\n" +
            "查看活动\n" +
            "报名活动\n" +
            "打开校园活动\n" +
            "参加活动\n";
    /**
     * Attendance phrases, mostly about being late, missing a punch, or missing face recognition.
     */
    public static final String ATTENDANCE_HOT_WORDS = "智能考勤\n" +
            "考勤\n" +
            "迟到\n" +
            "我迟到了\n" +
            "我没打卡\n" +
            "我忘刷卡了\n" +
            "没刷脸\n" +
            "没刷脸怎么办\n" +
            "打开智能考勤\n" +
            "缺勤了\n" +
            "缺勤了怎么办";
    /**
     * Includes 有什么活动 and 今天有什么活动 ("what activities are there today"), which are about activities
     * yet sit in this schedule list rather than in ACT_HOT_WORDS.
     */
    public static final String SCHEDULER_HOT_WORDS = "日程协同\n" +
            "日程\n" +
            "打开日程\n" +
            "查看日程\n" +
            "创建日程\n" +
            "我的日程\n" +
            "有我的日程吗\n" +
            "有什么活动\n" +
            "今天有什么活动\n" +
            "有什么任务\n" +
            "今天有什么任务\n" +
            "要完成的任务\n" +
            "有什么安排\n" +
            "今天有什么安排\n" +
            "我有什么任务\n" +
            "我要看日程\n" +
            "我想看日程\n" +
            "有什么待办的事\n" +
            "有什么待办的事情吗\n" +
            "我参加的活动\n" +
            "有我参与的日程吗\n" +
            "我要做的事情\n" +
            "我想做的事情\n" +
            "需要我做的事\n" +
            "我要做哪些事\n" +
            "我的日程有哪些";

    public static final String ONLINE_EVALUATION_HOT_WORDS = "在线评教\n" +
            "打开在线评教\n" +
            "评教";

    public static final String SUBJECT_EVALUATION_HOT_WORDS = "学科过程评价\n" +
            "学科评价\n" +
            "过程评价\n" +
            "打开学科过程评价\n" +
            "过程性评价";

    public static final String VIDEO_HOT_WORDS = "视频会议\n" +
            "远程会议\n" +
            "视频开会\n" +
            "视频沟通\n" +
            "打开视频会议\n" +
            "召开远程会议\n" +
            "我要召开远程会议\n" +
            "我要视频开会\n" +
            "我要视频沟通";

    /**
     * Weekly-schedule phrases; 这周要干什么 ("what to do this week") is a question, not a keyword.
     */
    public static final String WEEK_HOT_WORDS = "周程管理\n" +
            "周程\n" +
            "我要查看周程\n" +
            "我想查看周程\n" +
            "打开周程管理\n" +
            "看看周程\n" +
            "有周程吗\n" +
            "今天有周程吗\n" +
            "这周要干什么\n" +
            "这周有事吗\n" +
            "有新周程吗\n" +
            "这周有新周程吗\n" +
            "有周程发布吗";
}
