/*
 * Builds the request URLs used across the app: each constant joins a host, a fixed query suffix,
 * the app version code and a "&method=" name, all computed once when the class loads. The helper
 * methods append parameters to such URLs. The two preRequestParams overloads fill in the
 * credentials from the current auth token before a request goes out. isCheckedOpenMethod pulls the
 * method name back out of a URL and looks it up in CenterMethods. Static fields are initialised in
 * source order, so each base string must be declared above every constant that concatenates it.
 */
package com.iflytek.eclass.common;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.utilities.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlConfig {
	/**
	 * The host fields are non-final, but every derived final URL below copies their value during
	 * class initialisation. Reassigning a host at runtime therefore leaves BaseConfig,
	 * AppBaseConfig and every method constant pointing at the old host.
	 */
	public static String AppBaseHost="https://rest.edu-host.example";
	public static String CenterBaseHost="https://open.edu-host.example";
    public static String CtbShareHost = "https://errorbook.edu-host.example";
    public static String KtslShareHost = "https://records.edu-host.example/course/shareDetail";
    public static String CyhLHost = "https://hl.edu-host.example/service/";

    public static final String YUN_TOKEN_URL = "http://rest.edu-host.example/oauth/token";
    //升级更新
    public static final String SHARE_URL = "http://static.edu-host.example/ejx/htmls/upgrade/upgrade_";

    //帮助页面
    public static final String SETTING_HELP = "http://static.edu-host.example/ejx/htmls/help.html";
    //问题页面
    public static final String SETTING_QUESTION = "http://static.edu-host.example/ejx/htmls/question.html";

    //体验账号
    public static final String EXPERIENCE_URL = "http://static.edu-host.example/ejx/htmls/experience/index.html";

	/**
	 * Each suffix ends with "cver=" so that the version code concatenated right after it becomes
	 * that parameter's value. The suffixes differ only in the version value and in whether
	 * fromApp=1 is present.
	 */
	public static String BASESUFFIX="/api?loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=";
    public static String DISKONLINESUFFIX="/api?loacal=zh_CN&version=2.0&format=json&fromApp=1&ct=1&cver=";
    public static String DISKONLINESUFFIX_v1="/api?loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=";
    public static String BEIKESUFFIX="/api?loacal=zh_CN&version=1.0&format=json&ct=1&cver=";
    /**
     * Util.getAppVersionCode() runs once, during class initialisation, and its result is frozen
     * into this and the sibling base strings. Any "&method=" added later lands after the version,
     * for example host + "/api?...&cver=" + code + "&method=jx.feed.operate".
     */
    public static final String BaseConfig = CenterBaseHost+BASESUFFIX+Util.getAppVersionCode();
    public static final String HomeWorkBaseConfig = BaseConfig;
	public static final String AppBaseConfig=AppBaseHost+BASESUFFIX+Util.getAppVersionCode();
    public static final String DiskOnlineBaseConfig =CenterBaseHost+DISKONLINESUFFIX+Util.getAppVersionCode();
    public static final String DiskOnlineBaseConfig_v1 =CenterBaseHost+DISKONLINESUFFIX_v1+Util.getAppVersionCode();
    public static final String BeikeBaseConfig =CenterBaseHost+BEIKESUFFIX+Util.getAppVersionCode();
    /**
     * Method names looked up by isCheckedOpenMethod through centerMethodList. Matching is exact
     * string equality on the text between "method=" and the next '&', so adding a name here
     * changes which URLs that check accepts. Duplicate entries do not affect the contains result.
     */
    public static String[] CenterMethods=new String[]{
        "jx.feed.operate","jx.feed.list.temp","jx.feed.classify","jx.asynchronization.feed.comment","jx.comment.list","jx.unread.count","jx.noti.delete","jx.notice.sms.send",
        "jx.feed.detail.get","jx.noti.update","jx.noti.unread.count","jx.feed.growth.operate","jx.feed.delete","jx.comment.delete","jx.message.list","jx.feed.published.list",
        "jx.feed.collected.list","jx.class.label.list","jx.feed.add","jx.attach.update","jx.label.add","jx.label.delete","jx.subject.list",
        "homeworkex.substitutestate.get","homeworkex.substitutestate.set","homeworkex.information","homeworkex.commit","homeworkex.commit.get","homeworkex.appraise.get",
        "homeworkex.appraise","homeworkex.errorreport","homeworkex.errorrate.detail","homeworkex.questions.get.section","homeworkex.upload.before","homeworkex.latest.statistic",
        "homeworkex.commitstate","homeworkex.commited.list","jx.extend.feed.list","homeworkex.commitstate.list","homeworkex.commited.list",
        "homeworkex.appraise","homeworkex.assignmentstate.get","homeworkex.assignstate.update","homeworkex.uncommited.list","homeworkex.list",
        "homeworkex.report.overview","homeworkex.delete","homeworkex.assign.delete","homeworkex.assign","homeworkex.appraise.history","jx.message.new.set",
        "jx.user.praise.comment","jx.app.source.list"
    };
	/**
	 * Built from CenterBaseHost directly rather than from a base config, so this URL has no query
	 * suffix, version or method parameter.
	 */
	public static final String GET_TICKET = CenterBaseHost+"/sso/v1/tickets/";
	/**
	 * Constants on AppBaseConfig go to AppBaseHost, while those on BaseConfig, HomeWorkBaseConfig,
	 * DiskOnline* and BeikeBaseConfig go to CenterBaseHost. Moving a constant to another base
	 * changes both the host and the version query it is sent with.
	 */
	public static final String CHECK_URL = AppBaseConfig+"&method=jx.app.upgrade";
	public static final String LOGIN_URL = AppBaseConfig + "&method=jx.user.login";
    public static final String GET_VERIFY_CODE = AppBaseConfig + "&method=jx.securitycode.send";
    public static final String VERIFY_MOBILE_ACCOUNT = AppBaseConfig + "&method=jx.securitycode.valid";
    public static final String RESET_PASSWORD = AppBaseConfig +"&method=jx.user.pwd.reset";

    public static final String CLASS_RECORD_GET_CLASSES = BeikeBaseConfig + "&method=ktsl.class.list";
    public static final String CLASS_RECORD_DELETE_CLASSES = BeikeBaseConfig + "&method=ktsl.course.delete";
    public static final String CLASS_RECORD_GET_COURSES = BeikeBaseConfig + "&method=ktsl.course.list";
    public static final String CLASS_RECORD_GET_INCIDENT_INFO = BeikeBaseConfig + "&method=ktsl.incident.info";
    public static final String CLASS_RECORD_GET_TYPES = BeikeBaseConfig + "&method=ktsl.type.list";
    /**
     * Holds the bare share host with no suffix or method, so callers must add any path or
     * parameters themselves.
     */
    public static final String CLASS_RECORD_SHARE_URL = KtslShareHost;
    public static final String PREPARE_RESOURCE_TO_DISK = DiskOnlineBaseConfig + "&method=pan.file.resource.prepare";
    public static final String COMPLETE_RESOURCE_TO_DISK = DiskOnlineBaseConfig + "&method=pan.file.upload.complete";
    public static final String GET_SEARCH_DATA = DiskOnlineBaseConfig + "&method=pan.children.search";
    //云盘作业精准练习文件目录
    public static final String GET_HOME_WORK_LIST_DATA = DiskOnlineBaseConfig_v1 + "&method=homework.center.list";
    public static final String GET_PRE_HOME_WORK_LIST_DATA = DiskOnlineBaseConfig_v1 + "&method=beike.source.list";
    public static final String CLOUD_DISK_GET_RES_FILE_LIST = DiskOnlineBaseConfig + "&method=pan.res.file.list";
    public static final String GET_KNOWLEDGE = BeikeBaseConfig + "&method=ersp.question.knowledge.get";
    public static final String GET_KNOWLEDGE_PARENTS = BeikeBaseConfig + "&method=ersp.question.knowledge.parent.list";

    //云盘错题本
    public static final String CTB_GET_WRONG_TAG_GET = BeikeBaseConfig + "&method=ctb.tag.get";//教师端 获得标签
    public static final String CTB_GET_WRONG_TAG_LIST = BeikeBaseConfig + "&method=ctb.tag.list";//标签列表
    public static final String CTB_WRONG_TAG_ADD = BeikeBaseConfig + "&method=ctb.tag.add";//标签添加
    public static final String CTB_WRONG_TAG_DELETE = BeikeBaseConfig + "&method=ctb.tag.delete";//标签删除
    public static final String CTB_GET_CLASS_COLLECTION_LIST = BeikeBaseConfig + "&method=ctb.class.all.collection.list";//班级错题列表
    public static final String CTB_GET_STUDENT_COLLECTION_LIST = BeikeBaseConfig + "&method=ctb.student.list.class";//学生错题列表
    public static final String CTB_GET_STATISTICS_LIST = BeikeBaseConfig + "&method=ctb.statistics.class.question";//统计分析错题列表
    public static final String CTB_ADD_STUDENT_WRONG_QUESTION = BeikeBaseConfig + "&method=ctb.student.add";
    public static final String CTB_ADD_TEACHER_WRONG_QUESTION = BeikeBaseConfig + "&method=ctb.class.collection.add";
    public static final String CTB_DELETE_STUDENT_WRONG_QUESTION = BeikeBaseConfig + "&method=ctb.student.delete";
    public static final String CTB_DELETE_TEACHER_WRONG_QUESTION = BeikeBaseConfig + "&method=ctb.class.collection.delete";
    public static final String CTB_UPDATE_STUDENT_WRONG_QUESTION = BeikeBaseConfig + "&method=ctb.student.update";//老师更新错题
    public static final String CTB_SHARE_BEFORE = BeikeBaseConfig + "&method=ctb.share.before";//老师批量分享错题
    public static final String CTB_STUDENT_COLLECT_MISTAKE = BeikeBaseConfig + "&method=ctb.student.add.ext";//收集错题本
    /**
     * Unlike most URL constants here, the two share URLs are non-final, so other code can reassign
     * them. Because they are copied from CtbShareHost at load time, changing CtbShareHost later
     * does not affect them.
     */
    public static String CTB_STUDNET_SHARE = CtbShareHost+ "/student-errorbook/extlinkIndex";  //学生端分享
    public static String CTB_CLASS_SHARE = CtbShareHost + "/teacher-errorbook/extlinkIndex"; //教师端分享


    public static final String GET_SCHOOL_SUBJECT_LIST = DiskOnlineBaseConfig + "&method=core.school.subject.list";
    public static final String GET_TEACHING_SUBJECT_LIST = DiskOnlineBaseConfig + "&method=core.class.org.teaching.list";
    public static final String SHARE_TO_TWEET_EX = AppBaseConfig + "&method=jx.feed.add.ex";

	//动态
	public static final String Operaters = BaseConfig+"&method=jx.feed.operate";
	public static final String Trends = BaseConfig+"&method=jx.feed.list.temp";
	public static final String Getclassify = BaseConfig+"&method=jx.feed.classify";
	public static final String Comment = BaseConfig+"&method=jx.asynchronization.feed.comment";
	public static final String Getcomments= BaseConfig+"&method=jx.comment.list";
	public static final String Message=BaseConfig+"&method=jx.unread.count";
	public static final String MessageDelete=BaseConfig+"&method=jx.noti.delete";
	public static final String NoticeSend=BaseConfig+"&method=jx.notice.sms.send";
	public static final String GetTrendDetailInfo=BaseConfig+"&method=jx.feed.detail.get";
	public static final String CancelRed=BaseConfig+"&method=jx.noti.update";			//取消红点
	public static final String MessageUnreadCount = BaseConfig+"&method=jx.noti.unread.count";	
	public static final String DetailAddGrow=BaseConfig+"&method=jx.feed.growth.operate";
	public static final String TrendDelete=BaseConfig+"&method=jx.feed.delete";
	public static final String CommentDelete=BaseConfig+"&method=jx.comment.delete";
	public static final String SystemMessage=BaseConfig+"&method=jx.message.list";
	
	public static final String GET_MISTAKE_RANK=AppBaseConfig+"&method=jx.statistic.mistake";
	
	//收藏错题
	public static final String COLLECTOIN_QUESTION_URL=AppBaseConfig+"&method=jx.mistake.collection";
	public static final String GET_FEED_PUBLISHED=BaseConfig+"&method=jx.feed.published.list";
	public static final String GET_FEED_COLLECTED = BaseConfig+"&method=jx.feed.collected.list";
	
	//禁言
	public static final String QUERY_USER_LIST=AppBaseConfig+"&method=jx.user.list";
	public static final String QUERY_SPEECH_BANNED_STUDENT_LIST=AppBaseConfig+"&method=jx.blacklist.get";
	public static final String BAN_SPEECH=AppBaseConfig+"&method=jx.blacklist.update.batch";
	public static final String IS_BAN_SPEECH=AppBaseConfig+"&method=jx.blacklist.check";

	//标签
	public static final String GetLabels=BaseConfig+"&method=jx.class.label.list";
	public static final String AddFeedLabel=BaseConfig+"&method=jx.label.add";
	public static final String deleteFeedLabel=BaseConfig+"&method=jx.label.delete";
	public static final String getSubjectListInfo=BaseConfig+"&method=jx.subject.list";
	
	public static final String ARCHIVE_GET_USERINFO=AppBaseConfig+"&method=jx.file.initiate";
	public static final String ARCHIVE_SET_USERINFO=AppBaseConfig+"&method=jx.parent.alter";
	public static final String ARCHIVE_GET_SCORE=AppBaseConfig+"&method=jx.student.score.get";
	public static final String ARCHIVE_GET_APPRAISE=AppBaseConfig+"&method=jx.appraise.list";
    public static final String ARCHIVE_GET_REMARK=AppBaseConfig+"&method=jx.remark.list";
    public static final String ARCHIVE_ADD_REMARK=AppBaseConfig+"&method=jx.add.remark";
    public static final String ARCHIVE_GET_GROWTH=AppBaseConfig+"&method=jx.growth.list";
	
	public static final String GET_CHART_INFO=AppBaseConfig+"&method=jx.paper.analysis";
	public static final String GET_SCORE_LIST=AppBaseConfig+"&method=jx.paper.info.get";
	
	//设置
	public static final String SETTING_URL=AppBaseConfig+"&method=jx.question.list";
    public static final String STUDENT_URL = AppBaseConfig + "&method=jx.student.list";
    public static final String RECIPIENT_URL = AppBaseConfig + "&method=jx.connector.list";
    public static final String CLASSES_STUDENTS_URL = AppBaseConfig + "&method=jx.class.student.list";
	public static final String APPRAISE_URL = AppBaseConfig + "&method=jx.appraise.item.list";
	public static final String APPRAISE_ADD_URL = AppBaseConfig + "&method=jx.appraise.add";
    public static final String ADD_CLASS_ALBUM = BaseConfig + "&method=jx.album.add";
    public static final String EDIT_CLASS_ALBUM = BaseConfig + "&method=jx.album.update";
    public static final String DELETE_CLASS_ALBUM = BaseConfig + "&method=jx.album.delete";
    public static final String GET_CLASS_ALBUM_LIST = BaseConfig + "&method=jx.album.list";
    public static final String ADD_ALBUM_PIC = BaseConfig + "&method=jx.album.file.add";
    public static final String GET_ALBUM_PIC_LIST = BaseConfig + "&method=jx.album.file.list";
    public static final String DELETE_ALBUM_PIC = BaseConfig + "&method=jx.album.pic.delete";

    public static final String APPRAISE_ADD_ITEM_URL = AppBaseConfig + "&method=jx.appraise.item.add";
	public static final String APPRAISE_DELETE_ITEM_URL = AppBaseConfig + "&method=jx.appraise.item.delete";
	
	public static final String SETTING_EDIT_PASS = AppBaseConfig+ "&method=jx.user.info.update";
    public static final String SETTING_FEED_BACK = AppBaseConfig+ "&method=jx.add.feedback";
	public static final String SETTING_GET_SUBSTITUTESTATE = HomeWorkBaseConfig+ "&method=homeworkex.substitutestate.get";
	public static final String STUDENT_GET_HOMEWORK_ASSIGNMENT_SUBJECT = HomeWorkBaseConfig+ "&method=homeworkex.substitutestate.subject.list";
	public static final String TEACHER_GET_HOMEWORK_ASSIGNMENT_STUDENT = HomeWorkBaseConfig + "&method=homeworkex.substitutestate.student.list";
	public static final String TEACHER_SET_HOMEWORK_ASSIGNMENT_STUDENT = HomeWorkBaseConfig + "&method=homeworkex.substitutestate.student.set";
	
	public static final String SETTING_SET_SUBSTITUTESTATE = HomeWorkBaseConfig+ "&method=homeworkex.substitutestate.set";
	public static final String SETTING_GET_APPINFO = AppBaseConfig+ "&method=jx.app.list";

	public static final String ANALYSIS_GET_URL = AppBaseConfig+"&method=jx.statistic.list";
	public static final String PPT_WORD_PREVIEW = AppBaseConfig+ "&method=jx.preview.get";
	
	public static final String GET_QUESTION_DETAIL = AppBaseConfig+ "&method=jx.mistake.get";
	public static final String BIND_MOBILE_GET_VERIFY = AppBaseConfig+ "&method=jx.mobile.bind.code";
	public static final String BIND_MOBILE_CONFIRM = AppBaseConfig+ "&method=jx.mobile.bind";
	
	public static final String GET_SUBJECT_LIST = AppBaseConfig + "&method=jx.user.subject.list";
	public static final String ADD_SUBJECT_TEACHER = AppBaseConfig + "&method=jx.user.subject.add";
    
    public static final String ERR_LOG_UPLOAD=AppBaseConfig+"&method=jx.background.errorlog.upload";
    
    public static final String GET_ROLE_SUBJECT = AppBaseConfig + "&method=jx.class.list";
	//消息
	public static final String MessageGet_Deadline= AppBaseConfig+"&method=jx.user.remind.list";
	public static final String MessageGet_Comment= AppBaseConfig+"&method=jx.user.comment.list";
	public static final String MessageGet_System= AppBaseConfig+"&method=jx.message.list";
	public static final String MessageGet_Homework= HomeWorkBaseConfig+"&method=homeworkex.appraise.history";
	public static final String MessageGet_Show= AppBaseConfig+"&method=jx.user.appraise.list";
	public static final String MessageGet_Like= AppBaseConfig+"&method=jx.user.praise.list";
	public static final String MessageGet_Score= AppBaseConfig+"&method=jx.user.test.list";
	public static final String MessageGetFeedBaseCommitId=HomeWorkBaseConfig + "&method=jx.extend.feed.list";
	public static final String GetFeed=AppBaseConfig + "&method=jx.feed.get";
	//评论点赞消息传输
	public static final String COMMENT_AND_LIKE=BaseConfig + "&method=jx.user.praise.comment";
	public static final String PIC_WALL_LIST=BaseConfig + "&method=jx.photowall.list";//期末快照列表
	public static final String PIC_WALL_STATISTICS=BaseConfig + "&method=jx.photowall.statistics";//照片墙成员列表和审阅统计
	public static final String PIC_WALL_DETAIL_LIST=BaseConfig + "&method=jx.photowall.detail";//照片墙老师的图片列表
	
	//教师作业本
	public static final String GET_EXERCISE_INFO=HomeWorkBaseConfig+"&method=homeworkex.information";
	//提交作业
	public static final String COMMIT_EXERCISE=HomeWorkBaseConfig+"&method=homeworkex.commit";
	//获取提交作业
	public static final String GET_COMMITTED_EXERCISE=HomeWorkBaseConfig+"&method=homeworkex.commit.get";
	//获取点评
	public static final String GET_APPRAISED_EXERCISE=HomeWorkBaseConfig+"&method=homeworkex.appraise.get";
	//点评
	public static final String APPRAISE_EXERCISE=HomeWorkBaseConfig+"&method=homeworkex.appraise";
	//练习卡错误收集
	public static final String EXERCISE_CARD_ERROR_REPORT=HomeWorkBaseConfig+"&method=homeworkex.errorreport";
	//错误统计查询
	public static final String EXERCISE_CARD_ERROR_RATE=HomeWorkBaseConfig+"&method=homeworkex.errorrate.detail";
	//获取作业库项目信息
	public static final String GET_HOMEWORK_LIB_INFO=HomeWorkBaseConfig+"&method=homeworkex.questions.get.section";
	
	//上传附件附加验证
	public static final String ATTACHMENTS_UPLOAD_BEFORE=HomeWorkBaseConfig+"&method=homeworkex.upload.before";

	//教师获取分析数据
	public static final String ANALYSIS_GET_HOMEWORK=HomeWorkBaseConfig+"&method=homeworkex.latest.statistic";

	//作业信息
	public static final String TaskInformation=HomeWorkBaseConfig+"&method=homeworkex.information";
	//提交情况、拓展、分享动态
	public static final String TaskCommitState=HomeWorkBaseConfig+"&method=homeworkex.commitstate";
	//提交情况、已提交列表
	public static final String TaskCommitList=HomeWorkBaseConfig+"&method=homeworkex.commited.list";
	//提交情况、拓展动态
	public static final String TaskEntendFeedList=AppBaseConfig+"&method=jx.extend.feed.list";
	//查询错误详情表
	public static final String TaskDetailInfo=HomeWorkBaseConfig+"&method=homeworkex.commitstate.list";
	//查询错误详情列表作业库的提交
	public static final String TaskDetailList=HomeWorkBaseConfig+"&method=homeworkex.commited.list";
	//提交情况之点评
	public static final String TaskRemark=HomeWorkBaseConfig+"&method=homeworkex.appraise";
	//获取作业分配状态
	public static final String getHomeworkAssignState=HomeWorkBaseConfig+"&method=homeworkex.assignmentstate.get";
	//更改作业分配状态
	public static final String updateHomeworkAssignState=HomeWorkBaseConfig+"&method=homeworkex.assignstate.update";
	//获取可提交作业
	public static final String getHomeworkList=HomeWorkBaseConfig+"&method=homeworkex.uncommited.list";
	public static final String getExamList=HomeWorkBaseConfig+"&method=exam.list";
	//某个作业的作业列表
	public static final String getSpecificHomeworkList=HomeWorkBaseConfig+"&method=homeworkex.list";

	public static final String getStuSpecificHomeworkList=HomeWorkBaseConfig+"&method=homeworkex.list.student";
	
	public static final String getTeacherSpecificHomeworkList=HomeWorkBaseConfig+"&method=homeworkex.list.teacher.class";
	
	public static final String VerifyHomeworkOralText=HomeWorkBaseConfig+"&method=homeworkex.evaluate.verify";
	//优秀作业已批改与称赞
	public static final String HOMEWORK_ANALYSIS_COMMITED_STATISTIC=HomeWorkBaseConfig+"&method=homeworkex.report.overview";
	public static final String HomeWorkTrendDelete=HomeWorkBaseConfig+"&method=homeworkex.delete";
	//获取banner
	public static final String GET_BANNER=AppBaseConfig+"&method=jx.banner.get";
	public static final String GET_UPLOAD_BEFORE=HomeWorkBaseConfig+"&method=homeworkex.upload.before";
	
	//获取成长记录标签
	public static final String GET_GROWTH_LABLES=AppBaseConfig+"&method=jx.label.extend.list";
	//获取开机界面
	public static final String GET_SPLASH=AppBaseConfig+"&method=jx.splash.get";
	
	public static final String HOMEWORK_DELETE = HomeWorkBaseConfig + "&method=homeworkex.assign.delete";
	
	public static final String GET_REUPLOAD_INFO = AppBaseConfig + "&method=jx.attach.reupload";
	
	public static final String GET_PRAISE_COMMENT = AppBaseConfig + "&method=jx.user.praise.comment";
	
	public static final String GET_MESSAGE_SET = AppBaseConfig + "&method=jx.message.new.set";
	
	public static final String GET_APP_SOURCE = BaseConfig + "&method=jx.app.source.list";
	
	//获取云盘备课系列列表
	public static final String CLOUD_BEIKE_GET_FILETERS = BeikeBaseConfig+"&method=beike.user.category.list";
	
	//获取云盘课本系列列表
	public static final String CLOUD_BEIKE_GET_BOOK_FILETERS = BeikeBaseConfig+"&method=beike.book.list";
	
	//获取字典类型
	public static final String CLOUD_BEIKE_GET_TYPE_FILETER = BeikeBaseConfig+"&method=beike.type.list";
	
	//获取文件列表
	public static final String CLOUD_BEIKE_GET_FILES = BeikeBaseConfig+"&method=beike.file.list";
	
	//删除文件
	public static final String CLOUD_BEIKE_DELETE_FILES = DiskOnlineBaseConfig+"&method=pan.file.delete";
	public static final String CLOUD_DELETE_RECEIVE_FILES = DiskOnlineBaseConfig+"&method=pan.file.receive.delete";
	
	//获取文件详情
	public static final String CLOUD_BEIKE_GET_DETAILS = DiskOnlineBaseConfig+"&method=pan.file.detail";
	
	//获取文件下载地址
	public static final String CLOUD_GET_DOWNLOAD_URL = DiskOnlineBaseConfig+"&method=pan.file.download.get";
	
	//获取文件预览地址
	public static final String CLOUD_GET_PREVIEW_URL = DiskOnlineBaseConfig+"&method=pan.file.preview.get";
	
	//微课列表
	public static final String CLOUD_WEIKE_GET_TYPE_LIST = BeikeBaseConfig+"&method=weike.type.list";
	public static final String CLOUD_WEIKE_GET_WEIKE_LIST = BeikeBaseConfig+"&method=weike.file.list";
	public static final String CLOUD_WEIKE_GET_WEIKE_DESC = BeikeBaseConfig+"&method=weike.file.get";

    public static final String GET_QUESTION_INFO = HomeWorkBaseConfig + "&method=ersp.question.exercise.get";
	
	/**
	 * Starts from AppBaseConfig and appends "&key=value" for every entry, in the map's iteration
	 * order. It adds no token or user fields, so callers must supply those in the map.
	 */
	public static String getUrl(Map<String, Object> requestParams){
		String finalUrl = AppBaseConfig;
		Iterator<Entry<String, Object>> iterator=requestParams.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<String, Object> entry=iterator.next();
			// Keys and values are concatenated as they are, with no URL encoding. A value
			// containing '&' or '=' therefore splits into extra parameters, and a null value
			// becomes the text "null" under Java string concatenation.
			finalUrl+="&"+entry.getKey()+"="+entry.getValue();
		}
		return finalUrl;
		
	}
	
	/**
	 * Same as getUrlPreParams with HomeWorkBaseConfig as the base, so the credential fields are
	 * filled in before the entries are appended.
	 */
	public static String getHomeworkUrl(Map<String, String> requestParams){
		
		return getUrlPreParams(HomeWorkBaseConfig, requestParams);
	}
	
	/**
	 * 用于Url带有参数，不能统一处理参数
	 * @param url
	 * @param requestParams
	 * @return 拼接参数后的Url
	 */
	public static String getUrlPreParams(String url,Map<String, String> requestParams){
		// The Map overload puts the credential fields into the caller's own map when one is
		// passed, so the caller sees openId, access_token and the like afterwards. Only a null
		// argument gets a fresh HashMap.
		requestParams = preRequestParams(url, requestParams);
		Iterator<Entry<String, String>> iterator=requestParams.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<String, String> entry=iterator.next();
			// As in getUrl, pairs are appended unencoded in map iteration order. With a HashMap
			// that order is not the insertion order.
			url+="&"+entry.getKey()+"="+entry.getValue();
		}
		return url;
	}
	/**
	 * RequestParams counterpart of the Map overload, with the same rules. Fields are only added
	 * when missing, except the no-token branch, which calls add for access_token unconditionally.
	 * A null params argument gets a new RequestParams.
	 */
	public static RequestParams preRequestParams(String url,RequestParams params){
		if(params == null){
			params = new RequestParams();
		}
		// The token is read fresh on every call, so requests built before and after login get
		// different fields.
		AuthTokenBean authToken  = AppContext.getInstance().getAuthToken();
		if (authToken != null) {
			if (!params.has("openId")) {
				params.add("openId", authToken.getOpenId());
			}
			if (!params.has("appkey")) {
				params.add("appkey", authToken.getAppkey());
			}
			if (!params.has("fromAppkey")) {
				params.add("fromAppkey", authToken.getAppkey());
			}
			if (!params.has("access_token")) {
				params.add("access_token",AppContext.getInstance().getAccess_Token(url));
			}
		}else{
			// When there is no auth token, the request gets a random UUID as access_token and no
			// openId or appkey.
			params.add("access_token",UUID.randomUUID().toString());
		}
		// userId is filled from the current user only when the request carries uid or teacherId.
		// Once this branch adds userId, the teacherId check below is skipped because userId is now
		// present.
		if (params.has("uid")&&!params.has("userId")) {
			params.add("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
		}
		if (params.has("teacherId")&&!params.has("userId")) {
			params.add("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
		}
		return params;
	}
	/**
	 * Fills defaults in this order: with a token, openId, appkey and fromAppkey (both keys taken
	 * from the token's appkey), then access_token from getAccess_Token(url) for this URL. Each of
	 * these is added only when the key is absent, so caller-supplied values win.
	 */
	public static Map<String, String> preRequestParams(String url,Map<String, String> params){
		if(params == null){
			params = new HashMap<String, String>();
		}
		// With a token, a caller-supplied access_token is kept because of the containsKey guard.
		AuthTokenBean authToken  = AppContext.getInstance().getAuthToken();
		if (authToken != null) {
			if (!params.containsKey("openId")) {
				params.put("openId", authToken.getOpenId());
			}
			if (!params.containsKey("appkey")) {
				params.put("appkey", authToken.getAppkey());
			}
			if (!params.containsKey("fromAppkey")) {
				params.put("fromAppkey", authToken.getAppkey());
			}
			if (!params.containsKey("access_token")) {
				params.put("access_token",AppContext.getInstance().getAccess_Token(url));
			}
		}else{
			// put replaces an existing entry, so without a token any caller-supplied access_token
			// is overwritten by a random UUID. Example: a map {access_token=abc} comes back with
			// access_token set to a fresh UUID.
			params.put("access_token",UUID.randomUUID().toString());
		}
		// A map with uid=5 and no userId gains userId equal to the current user's id, not 5. A map
		// that already holds userId is left unchanged.
		if (params.containsKey("uid")&&!params.containsKey("userId")) {
			params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
		}
		if (params.containsKey("teacherId")&&!params.containsKey("userId")) {
			params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
		}
		return params;
	}
	/**
	 * Declared after CenterMethods so that array is already set when this initialiser runs.
	 * Arrays.asList gives a fixed-size list view backed by that array, so replacing an element of
	 * CenterMethods shows up here, but assigning a new array to the field does not.
	 */
	private static List<String> centerMethodList=Arrays.asList(CenterMethods);
	/**
	 * 检查请求的接口是否属于开放平台
	 * @param url
	 * @return
	 */
	public static boolean isCheckedOpenMethod(String url){
		// The pattern is greedy, so the match runs from the first "method=" to the last '&' in the
		// URL. The method name is then cut at the first '&' inside that match. If "method=" is the
		// final parameter with no '&' after it, nothing matches and the result is false.
		Pattern pat = Pattern.compile("method=[\\s\\S]*\\&");
		Matcher m= pat.matcher(url);
		String method=null;
		if (m.find()) {
             // url is reused to hold only the matched text, which always begins with "method=".
             url = m.group(0);
             // Example: for "...&cver=9&method=jx.feed.add&openId=1" the match is
             // "method=jx.feed.add&", and the text between "method=" and its first '&' is
             // "jx.feed.add".
             method=url.substring(url.indexOf("method=")+"method=".length(),url.indexOf("&"));
        }
		// A null or blank method, including one from "method=&", short-circuits to false before
		// the list lookup.
		return StringUtils.isNotBlank(method)&&centerMethodList.contains(method);
	}

	/**
	 * Appends the token's appkey only when an auth token exists; otherwise the URL is returned
	 * unchanged. There is no check for an appkey already in the URL, so calling this on a URL that
	 * has one yields a second appkey parameter.
	 */
	public static String getUrlWithAppkey(String url) {
		AuthTokenBean authToken = AppContext.getInstance().getAuthToken();
		if (authToken != null) {
			url+="&appkey="+authToken.getAppkey();
		}
		return url;
	}
}
