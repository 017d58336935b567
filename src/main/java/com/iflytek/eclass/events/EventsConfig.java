/*
 * Defines int event codes grouped by feature: trend feeds and likes, tags and tasks, grades and
 * archives, questions, uploads, voice downloads, homework and login. Every field is a compile-time
 * constant, so its value is copied into each class that uses it, and changing a number means
 * rebuilding all of them. Two codes can be told apart only by value, so a new constant needs a
 * number not already listed here.
 */
package com.iflytek.eclass.events;

/**
 * 事件常量
 */
public class EventsConfig {
    /** 从服务器回调信息到UI */
	public static final int AGREE_WITH_MESSAGE = 258;//点赞完成从服务器回调刷新UI
	/**
	 * Has its own value apart from AGREE_WITH_TRENDS_FromCLASSIFY (521), so a handler matching one
	 * of them does not match the other.
	 */
	public static final int AGREE_WITH_TRENDS = 264;//点赞
	public static final int AGREE_WITH_TRENDS_FromCLASSIFY = 521;//点赞
	public static final int ALBUM_DETAIL_CLICK = 2821;//轨迹相册点击事件  处理页面隐藏显示
	public static final int CLASSIFY_COMMENT_LAYOUT_SHOW = 513;
	public static final int CLASSIFY_COMMENT_PREPARE = 515;
	public static final int CLASSIFY_EXPRESSION_SHOW = 516;
	public static final int CLASSIFY_NEW_TRENDS_NUM = 519;
	public static final int CLASSIFY_PULL_ONFRESH = 517;
	public static final int CLASSIFY_PULL_ONFRESH_PERPARE = 518;
	public static final int DELETE_TREND = 276; //删除动态 
	public static final int DESTROY_ALBUMVIEW=5; //終止相冊頁
	public static final int FEED_CANCEL_COLLECT = 305;//取消收藏动态
	public static final int GROUP_LABEL_CLICKED=267;//群组或标签点击
	public static final int NEW_MESSAGE = 3; // 有新消息
	public static final int NEW_TREND = 265; //有新动态
	public static final int NEW_TREND_LABEL = 272; //有新标签
	public static final int NOTIFICHANGED = 278; //显示浮层
	/**
	 * Equal to NOTIFICHANGED (278), so an int comparison cannot tell the two apart, and Java
	 * rejects them as duplicate case labels in one switch.
	 */
	public static final int NOTIFICHANGED_TAG = 278; //显示浮层 标签页
	public static final int PIC_WALL_UPDATE = 279;//刷新图片墙
    public static final int PULL_ONFRESH=261;//下拉刷新
	public static final int REFRESH_AVATAR=4;  //刷新有新消息，在上半个头像显示小红点
	public static final int REFRESH_HOMEPAGE=18;//刷新首页
	public static final int REFRESH_TREND = 292;//刷新动态
	public static final int REMOVE_DELETE_TREND = 277;// 删除动态
	public static final int SMILE_SHOW=266;
	public static final int Task_REMARK_GROUPMENT=293;//点评
	public static final int UPDATE_UPLOAD_STATUS=1801;//更新上传动态和任务状态

	/** 动态消息 */
	public static final int ZAN_CHANGE = 1588;// 赞数量改变
	/**
	 * ZAN_CHANGE, ZANED_CHANGE, COMMENT_CHANGE, NOTIFICHANGED_DETAIL and FEED_COUNT_CHANGE
	 * together take the consecutive values 1587 to 1591.
	 */
	public static final int ZANED_CHANGE = 1589; // 某条动态被赞
	public static final int FEED_COUNT_CHANGE = 1587;// 新增、删除父子动态，评论数改变 界面刷新
	public static final int COMMENT_CHANGE = 1590;// 某条动态被评论
	public static final int NOTIFICHANGED_DETAIL = 1591;// 详情页被赞时更新最新消息数
	public static final int SEARCH_PICTURE=2305;//发起寻图 
	public static final int SEARCH_PICTURE_SUCCESS=2306;//寻图成功
	public static final int SEARCH_PICTURE_ERR=2307;//寻图失败
	public static final int FINISH_PLAY=2310;//完成播放界面
	public static final int SHOOTING_RECORD_FINISH = 2312; //正在录制视频界面，完成录制后关闭界面，任务排重
	public static final int SHOOTING_PLAY_FINISH = 2313; 

	/** 标签 */
	public static final int ADD_HW_FRAGMENT = 1046;
	public static final int GO_HW_FRAGMENT = 1048;
	public static final int REMOVE_HW_FRAGMENT = 1047;
	public static final int ADD_SHOW_TASK = 1547;
	public static final int AUDIO_RECORD_ADD_PIC = 304;// 录音添加图片
	public static final int CHOOSE_CLASSIFY_FROM = 280; // 选择班级或组
	public static final int CHOOSE_CLASSIFY_TO = 281; // 选择班级
	public static final int CHOOSE_TAG_LOAD = 288;//皮筋顶栏部分  选择分类后重新加载数据
	public static final int COMMENT_LAYOUT_SHOW = 257; //动态评论浮层
	public static final int COMMENT_LAYOUT_SHOW_TAG = 297; // 标签评论浮层
	public static final int INPUT_ADD_PIC = 289; //输入框添加图案
	public static final int INPUT_ADD_PIC_DETAIL = 290; //输入框添加图案
	public static final int INPUT_ADD_PIC_TAG = 291;//添加图案事件处理
	public static final int NOTIFICHANGED_TASK = 1558;
	public static final int RECORD_SHOW_TASK = 1548; // 语音录制框事件
	public static final int RECORDER_PLAY_CLASSIFYGROUP = 520; // 音频播放
	public static final int REFRESH_TREND_TASK = 1572; // 删除动态后重新加载数据
	public static final int REMOVE_DELETE_TREND_TASK = 1557; //删除失败
	public static final int SMILE_SHOW_TASK = 1546; // 表情输入界面事件
	public static final int STUDENT_COLLECT_CLASS_WQ_SUCCESS = 1045;
	public static final int TIMER_CHANGED = 1553; //动态数据变化
	public static final int COMMENT_LAYOUT_SHOW_TASK = 1552; // 动态评论浮层

	/** 成绩 */
	public static final int ARCHIVE_CONTENT_UPDATE = 1284; // 修改 记录 存档
	public static final int ARCHIVE_GROWTH_DELETE = 1286; // 删除 成长记录
	public static final int ARCHIVE_GROWTH_UPDATE = 1283; // 修改 评语 存档
	public static final int ARCHIVE_PERFORMANCE_UPDATE = 1285; // 修改 成绩
	public static final int PERFORMANCE_DETAIL = 1281;
	public static final int PERFORMANCE_DETAIL_SUCCESS = 1282;

	/** 问答 */

	public static final int COLLECTION_QUESTION = 1035;
	/**
	 * Each question request has a code for the request itself plus success and failure codes:
	 * COLLECTION_QUESTION is 1035, with 1036 for success and 1037 for failure, and
	 * GET_QUESTION_DETAIL is 1038, with 1039 and 1040.
	 */
	public static final int COLLECTION_QUESTION_FAILURE = 1037;
	public static final int COLLECTION_QUESTION_SUCCESS = 1036;
	public static final int GET_QUESTION_DETAIL = 1038;
	public static final int GET_QUESTION_DETAIL_FAILURE = 1040;
	public static final int GET_QUESTION_DETAIL_SUCCESS = 1039;
	public static final int WQ_ADD_QUESTION_SUCCESS = 1041;// 添加成功
	public static final int WQ_ADD_TO_CLASS_SUCCESS = 1044;// 学生提交成功
	public static final int WQ_DELETE_QUESTION_SUCCESS = 1042;// 取消收藏
	public static final int WQ_UNDERSTAND_QUESTION_SUCCESS = 1043;

	/** Task with Media **/
	public static final int GET_APPINFO_FAIL = 23;
	public static final int GET_APPINFO_SUCCESS = 22;
	public static final int TASK_DELETE_UPLOADFAILTASK=294;//删除上传失败的任务后或上传失败的任务删除后，数据重加载
	public static final int TASK_RETRY_UPLOADFAILTASK_SUCCESS=295;//重试上传
	public static final int TASK_RETRY_UPLOADFAILTASK_FAIL=296;//重试上传
	public static final int UPLOAD_REUPLOAD=1798;//重新上传
	public static final int UPLOAD_UPLOAD_AGAIN=1800;//重新开始
	/**
	 * Upload states fill 1793 to 1800 across this block, and UPDATE_UPLOAD_STATUS further up takes
	 * 1801, so the next free number in this run is 1802.
	 */
	public static final int UPLOAD_SUCCESS = 1793;
	public static final int UPLOAD_FAIL = 1794;
	public static final int UPLOAD_UPLOADING = 1795;
	public static final int UPLOAD_DELETE_TREND = 1796;
	public static final int UPLOAD_DELETE_TASK = 1797;
	public static final int UPLOAD_WAIT = 1799;

	public static final int NEW_TASK = 1592;

	public static final int NEW_TREND_TASK = 1545;

	/** 语音录像播放 */
	public static final int BEGIN_DOWNLOAD_RECORD = 1296;
	/**
	 * Each voice download step has a plain code and a _TASK code with a different value, so a
	 * handler can match the _TASK events without matching the plain ones.
	 */
	public static final int BEGIN_DOWNLOAD_RECORD_TASK = 1542;
	public static final int END_DOWNLOAD_RECORD = 1297;
	public static final int END_DOWNLOAD_RECORD_TASK = 1538;
	public static final int DOWNLOAD_RECORD_WITHOUT_NET = 1298;
	public static final int DOWNLOAD_RECORD_WITHOUT_NET_TASK = 1540;

	// get task assign state and delete task
	public static final int GET_HOMEWORK_ASSIGN_STATE = 1537;
	public static final int GET_HOMEWORK_ASSIGN_STATE_SPECIFIC = 1576;
	public static final int GET_HOMEWORK_ASSIGN_STATE_STUDENT = 1577;
	public static final int DELETE_TASK = 1556;
	public static final int DELETE_TASK_COMMENT = 1559;
	public static final int HIDE_COMMENTLAYOUT = 528;//显示遮罩用于标签评论隐藏
	public static final int HIDE_COMMENTLAYOUT_TAG = 529;//显示遮罩用于标签评论隐藏
	public static final int HIDE_COMMENTLAYOUT_TASK = 1541;//显示遮罩用于标签评论隐藏
	public static final int TASK_REMARK_SUCCESS = 1573;//点评教师佳作成功

	/**
	 * Same value as REFRESH_TREND_TASK (1572), so a handler testing for either code also matches
	 * the other.
	 */
	public static final int EDIT_HOMEWORK_DOWN = 1572;//文字布置作业 重新加载网络数据
	public static final int HOMEWORK_COMMIT_DONE = 1586;//作业提交成功消息
	public static final int FINISH_HOMEWORK_COMMIT = 1584;
	public static final int EDIT_HOMEWORK_DONE = 1585;//提交做些成功消息

	/**编辑作业移除TASK从左往右**/
	public static final int REMOVE_TASK = 1574;//刷新数据，
	public static final int DELETE_ASSIGN_HOMEWORK = 2085;//删除编辑中的作业
	public static final int TASK_DATA_SYN = 1575;//同步编辑作业返回的数据
	
	/**
	 * HIDE_MASK_DELAY and HIDE_MASK take the small values 1 and 2, apart from the 2049 to 2051 run
	 * used by the login codes below.
	 */
	public static final int HIDE_MASK_DELAY = 1;	// 登录隐藏蒙版 延迟登录
	public static final int HIDE_MASK = 2;			// 登录隐藏蒙版
	public static final int LOGIN_DELAY = 2049;//登录验证
	public static final int LOGIN_CHECK = 2050;//登录验证
	public static final int LOGIN_LOGIN = 2051;//登录验证
	
	
	public static final int TAG_TRENDS_LIST_SYN = 1593;//皮筋页面 同步二级页面数据
}
