/*
 * Holds the app's shared configuration: build flags, preference and intent keys, request and
 * notification codes, app IDs and broadcast actions, plus static helpers that build local storage
 * paths and server URLs. At class load the static block picks the edition (SCHOOL_TYPE) and role
 * (DEVICE_APP_ROLE). Fields declared after it, such as the update URI and the share app IDs, are
 * derived from that choice, so their textual order matters. Path builders prefer the SD card under
 * APP_NAME and create the folder there, falling back to fileDir only when no card is present and
 * fileDir exists. URL builders join a host with a resource path and sign it with the daily
 * resourceToken, or send it through getCDNUrl when the item has a resource path and a VFS URL is
 * set; edition checks combine SCHOOL_TYPE with an AppVersion read lazily from shared preferences
 * and cached in a static field.
 */
package cn.com.belterix.clover.manager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.enums.AppVersion;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.homework.bean.HomeWorkAttachDTO;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MD5;
import cn.com.belterix.util.SdCardUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.JXTMain;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tools.BitmapUtils;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Constants {

	public static final boolean DEBUG = false;
	public static final boolean LOG_TO_FILE = false;
	public static final boolean OPEN_LOG = true;
	public static boolean TEST_IP = true;
	public static final String APP_NAME = "Clover";
	/**
	 * Edition of the build. It starts as NORMAL and is replaced by initConfig in the static block
	 * below, after which every edition switch in this class reads it: share IDs, save folder,
	 * splash and share checks. It is public and not final, so any later assignment changes all of
	 * those results from then on.
	 */
	public static CustomVersion SCHOOL_TYPE = CustomVersion.NORMAL;
	/**
	 * Role of the install. initConfig sets PARENT when the channel name ends in "_parent" and NORM
	 * otherwise; initShareID and initQQShareID use it to choose the parent variant of each share
	 * ID.
	 */
	public static AppType DEVICE_APP_ROLE = AppType.NORM;

	/** 按渠道确定版本与角色，并关闭库日志 */
	static {
		// Static initializers run in textual order, so this block runs after the SCHOOL_TYPE and
		// DEVICE_APP_ROLE initializers above and before every field below. APP_UPDATE_URI and the
		// share IDs are computed from the values set here; moving the block further down would let
		// those fields see the NORMAL and NORM defaults instead.
		initConfig();
		// Turns off debug logging in the image loader library and in the app's LogUtils on every
		// build, whatever the DEBUG and OPEN_LOG flags above say.
		L.writeDebugLogs(false);
		LogUtils.setDebug(false);
	}

	/**
	 * Resolved once, at class load, from the edition chosen in the static block; a later change to
	 * SCHOOL_TYPE does not update it.
	 */
	public static final String APP_UPDATE_URI = SCHOOL_TYPE.getAppUpdateUrl();

	/**
	 * MD5 of a fixed literal, computed once when the class loads.
	 */
	public static final String AUTH_KEY = MD5.encode("AUTH_KEY_PLACEHOLDER");

	/**
	 * File names of the two local databases; each one has its own version number below.
	 */
	public static final String DB_NAME = "db_clover.db";
	public static final String DB_NAME_CHAT = "db_chat.db";
	public static final int DB_VERSION = 23;
	public static final int DB_VERSION_CHAT = 7;

	public static final String ACCOUNT_DOWNLOAD = "account_download";
	public static final String ACCOUNT_SETTINGS = "account_settings";
			
	public static final String CAMERA_PUB = "start_from_pub";
	public static final String CAMERA_CHAT = "start_from_chat";
	public static final String CAMERA_VIDEO = "chat_video";
	public static final String CAMERA_HOME_WEBVIEW = "start_from_webview";
	public static final String CAMERA_FILE = "start_from_file";

	public static final String CAMERA_CREATE_ACTIVITY = "start_from_create_activity";
	public static final String CAMERA_COMMENT = "start_from_comment";
	public static final String CAMERA_NOTE = "start_from_note";
	public static final String CAMERA_TWEET = "start_from_tweet";

	public static final String CAMERA_UPLOAD_HOMEWORK = "start_from_upload_homework";

	public static final String CAMERA_HOME_WORK = "start_from_homework";

	public static final String CAMERA_QA = "start_from_qa";

	public static final String CAMERA_MAIL_SEND = "start_from_mail_send";

	public static final String CAMERA_GROUP_NOTICE = "start_from_group_notice";

	public static final String CAMERA_GROUP_ALBUM = "start_from_group_album";
	
	/** 云盘拍照*/
	public static final String UPLOAD_PIC = "start_from_upload";
	
	/** 微课图片*/
	public static final String OPUS_FILE = "start_from_opus";
	
	/** 云盘文件*/
	public final static String ONLINEDISK_FILE = "start_from_onlinedisk";
	
	/** 教育云盘文件*/
	public final static String EDUDISK_FILE = "start_from_edudisk";
	
	/** 公文流转*/
	public static final String RECEIVER_MAIL_CHANGE = "action_mail_change";
	
	/** Web资源管理页*/
	public static final String WEB_ONLINE_DISK = "4e9d8a1907f34a4bb18dd0469aabca72";
	
	/** Web区域平台-资源管理页*/
	public static final String WEB_DISTRICT_ONLINE_DISK = "1262c4194cc34258832afe0a24cc81ef";
	
	/** Web公文流转*/
	public static final String WEB_MAIL = "69bdc8d95e1e4216b0a07a346520ca7a";
	
	/** Web区域平台-公文流转*/
	public static final String WEB_DISTRICT_MAIL = "fc3b6ce4149649b6b423d641e3364831";
	
	/** Web学校-公文流转*/
	public static final String WEB_GWLZ_SCHOOL = "2945b7b725e944a2a41375722aacc20a";
	
	/** Web云平台-公文流转*/
	public static final String WEB_GWLZ_CLOUD = "ac26239439714e5487c7a3e1278b34dc";
	
	/** 云平台-公文流转*/
	public static final String APP_ID_GWLZ_CLOUD = "76a9a5b1543b44948c49a9fccbd66a38";
	
	/**App应用ID  -1 为应用中心ID*/
	public static final String APP_ID_APPSTORE = "-1";
	
	public static final String APP_TERMINAL_TYPE_H5 = "h5";
	public static final String APP_TERMINAL_TYPE_INSTALL = "install";
	public static final String APP_TERMINAL_TYPE_NATIVE = "android";
	
	/**双师课堂*/
	public static final String APP_ID_TIME_TABLE = "2f0c732666d84f17b5ccc52df8f3c475";
	
	/**在线资源-教师资源*/
	public static final String APP_ID_TEACHER_COURSE = "334ab1138e334b34a3002be99dba1f2e";
	
	/**在线资源-学习资源*/
	public static final String APP_ID_PARENT_COURSE = "cb7f76b6c26b4ba08b5a4fb1d322e5cb";
	
	/**校本资源库*/
	public static final String APP_ID_JYYP = "b4b2e12f367c440980fded5e7e189db0";
	
	/** 公文流转 */
	public static final String APP_ID_DISTRICT_MAIL = "9f24993a1401400f8302e857189b0b7d";
	/**中心学校*/
	public static final String APP_ID_CENTER_MAIL = "69bdc8d95e1e4216b0a07a346520ca7a";
	
	public static final String APP_ID_MAIL = "ca88c0a6ba1040bdb16fa71241b72beb";
	
	/**云平台在线资源*/
	public static final String APP_ID_RES = "c567192fec3349a2998ce853494389b6";
	
	/**教师资源-1培训学习*/
	public static final String APP_ID_LEARNING = "eb3cbadef8304f7cbb163a0e418ecc57";
	
	/**教师资源-2课标研究*/
	public static final String APP_ID_RSS = "ae583c5152874ceba35756760173bedd";
	/**
	 * 云平台-在线点播
	 */
	public static final String APP_ID_WEIKE = "ebb7708fdb5243d5abe6daff617dba3b";
	
	public static final String APP_TAG_ID_WEIKE = "0a2f89ce5add4e84aee269a7ad2b70da";
	
	/**教育云盘*/
	public static final String APP_ID_ONLINE_DISK_CLOUD = "40c3ff9bbf8a4099a8d91c8fe5ba3787";
	
	/**学校云盘*/
	public static final String APP_ID_ONLINE_DISK_SCHOOL= "00dd286646df4307977e728fb61cbe4f";
	
	/**科大讯飞云盘*/
	public static final String APP_ID_ONLINE_DISK_IFLYTEK= "3a388f0e";
	
	/**成长档案*/
	public static final String APP_ID_GROWTH_RECORD = "1d0bee68f109468e87a5a1850779d019";
	
	/** 微动力*/
	public static final String APP_ID_WENXUAN = "3482ae876a574a2eb57abc7cc50ad2e3";
	
	/** 科大讯飞-智能作文*/
	public static final String APP_ID_IFLYTEK_COMPOSITION = "bf1414f60c404fc194ea0ec5b9d37bf6";
	
	/** 科大讯飞-早晚听*/
	public static final String APP_ID_IFLYTEK_ZAO_WAN_TING = "aba1f2e193164037b523affa5b731501";
	
	/** 科大讯飞-汉字详解*/
	public static final String APP_ID_IFLYTEK_CHINESE_STROKE = "44ac79004eb7425688deb2fc8555a94b";
	
	/** 融媒体平台-消息中心*/
	public static final String APP_ID_SMS_PLATFORM = "af44c4298d9741a39fbf6f9ba7627ded";
	
	/** 教师通讯录*/
	public static final String APP_ID_CHANNAL_TEACHER = "b2429bc501c447c4ab4050bb174b2f5a";
	
	/** 家长 家校频道*/
	public static final String APP_ID_CHANNAL_PARENT = "c4be68706e884fa7975971db26fdd1e2";
	/**
	 * WEB 老学生成绩查询
	 */
	public static final String APP_ID_SCHOOL_REPORT = "96551c45cf214b668e945fa148177ae3";
	
	/** 学生出勤查询*/
	public static final String APP_ID_JSKQ = "376aedaa3586485e947fce4716155f83";
	
	/** 物业报修单*/
	public static final String APP_ID_PROPERTY = "56bd366e279947a8aa2288f381a55b44";
	
	/** 行政报修单*/
	public static final String APP_ID_SBBX_SCHOOL = "79977098440f4bf4bff9d0978efb522c";
	
	/** 报修单页面 */
	public static final String APP_SBBX_URL = "file:///android_asset/repair/index.html";
	
	/** 小纳 */
	public static final String APP_ID_XIAO_NA = "6ff3f3be09df406faa3605b9768f67db";

	/** 新课表 */
	public static final String APP_ID_XF_CLASS_TABLE = "ca5f5bc3bf6a43ba894da822a51ffaa6";
	
	/** 新作业 */
	public static final String APP_ID_XF_HOMEWORK = "b926485553ee4a66a5a2384f7a6d3c72";

	/** 课程超市*/
	public static final String APP_ID_COURSE_ELECTIVE = "cf2a632f5a9e48088bb6419159ba1f60";
	
	/** 行政排课 */
	public static final String APP_ID_SCHEDULERS_SCHOOL = "cc8df4a31af140fdb0168ba682faa67e";
	/** 云平台排课 */
	public static final String APP_ID_SCHEDULERS_CLOUD = "61c0ebcb685f45cd82f8d7c2bae86e50";
	
	/** 课堂公告 */
	public static final String APP_ID_ANNOUNCEMENT = "3a388f0ed6c7456188866e4eedfe6fa8";

	/** 应用推荐 - 课堂公告 */
	public static final String APP_DIS_ANNOUNCEMENT = "d9b5e67d6e204d35a80c551ec6d7609d";
	/** 活动管理 */
	public static final String APP_ID_ACTIVITY = "686587f23088424d8604b25ed3d27798";
	
	/** 家校互动 */
	public static final String APP_ID_HOMEWORK = "bcff5a17ab1549c88c97e46469288269";
	
	/** 科大讯飞作品征集  */
	public static final String APP_ID_XF_GROUP = "a571a77dd37f4b7eb1f4537286482aae";
	
	/** 科大讯飞作业*/
	public static final String APP_ID_SPHY = "758d10539e0244debeaef8b499d761ca";

	public static final short STICKER_BTN_HALF_SIZE = 30;

	/**
	 * Folder name under APP_NAME on the SD card. buildPicturePath, buildThumbPicturePath,
	 * buildOriginPicturePath, buildContactPhotoPath, buildCropCachPath and buildTempPicturePath
	 * all place their folders under it, so renaming it moves where every stored picture is looked
	 * up.
	 */
	public final static String IMAGES = "images";

	/**
	 * Folder name under APP_NAME used both by buildFilePath and by VIDEO_PATH, so on the SD card,
	 * files and videos share one directory.
	 */
	public final static String FILES = "files";

	public final static String PHOTOS = "photos";

	public static final int TWEET_RECORD_NUMBER_PER_PAGE = 15;
	
	public static final int TWEET_COMMENT_NUMBER_PER_PAGE = 15;
	
	public static final int PUB_WEIKE_RESULTCODE = 1;
	
	public static final int WEIKE_RESULTCODE = 0;

	public static final int PUB_WORDS_MAX_LENGTH = 300;

	public static final int NOTE_WORDS_MAX_LENGTH = 1000;

	public static final int USER_NAME_MAX_LENGTH = 8;
	
	/*request code start*/
	public final static int REQUEST_TYPE_GETIMAGE_BY_CROP = 6;
	/** 拍照请求码 **/
	public final static int REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA = 1;
	/** 相册请求码 **/
	public final static int REQUEST_TYPE_SELECT_PICTURE_FROM_ALBUM = 0;
	/** 为作业选择名字 **/
	public final static int REQUEST_TYPE_SELECT_NAME_FROM_GROUP = 2;
	/** 从班级课程那边返回选择数据 **/
	public final static int REQUEST_TYPE_SELECT_FLUSH_FROM_CLASSCOURSE = 3;
	/** 选择批改作业 **/
	public final static int REQUEST_TYPE_SELECT_DATA_FROM_HOMEWORK_REPUBLISH = 4;
	/** 刷新缓存 **/
	public final static int REQUEST_FLUSH_CACHE = 5;
	/** 刷新列表 **/
	public final static int REQUEST_FLUSH_LIST = 6;
	/** 作业选择名字 **/
	public final static int REQUEST_HOMEWORK_RECEIVER_VIEW = 7;
	/** 选择文件 **/
	public final static int REQUEST_TYPE_SELECT_FILE = 8;
	/** 选择评论 **/
	public final static int REQUEST_TYPE_COMMEONS = 9;
	/** 考试 **/
	public final static int REQUEST_TYPE_EXAM = 10;
	/**选择班级**/
	public final static int REQUEST_SELECT_CLASS = 11;
	/*request code end*/
	
	public final static String KEY_CANJOINCLASS = "key_canJoinClass";
	
	/** 课堂公告短信提示 */
	public static final String KEY_CLASS_NOTICE_SMS = "classNoticeSms";
	
	/** 校园公告短信提示 */
	public static final String KEY_SCHOOL_NOTICE_SMS = "schoolNoticeSms";
	
	/** 联系人缓存key */
	public static final String KEY_CONTACT_FLUSH_BOOLEAN = "key_contact_flush";
	
	/** 校园公告*/
	public static final String KEY_CAMPUS_NOTICE = "key_campus_notice";
	
	/** 服务器用户名密码key */
	public static final String KEY_SERVER_USERNAME = "key_server_username";
	/** 中心云服务器时间 */
	public static final String KEY_SERVER_TIME = "key_server_time";
	
	/** 微校 邮箱key */
	public static final String KEY_EMAIL = "key_email";
	
	/** 微校 服务器选择 事业部*/
	public static final String KEY_OPEN_REG = "key_open_reg";
	
	/** 微校 服务器选择 普通*/
	public static final String KEY_NORMAL_SSO = "key_normal_sso";


	/**
	 * 角色ID
	 */
	public static final String KEY_ROLE = "key_role";

	/** 角色名*/
	public static final String KEY_PERM = "key_perm";
	
	/** notice iflytek apps*/
	public static final String FLEAF_NOIICE_VERSION = "notice";
	
	/** social iflytek apps*/
	public static final String FLEAF_SOCIAL_VERSION = "social";
	
	/** 登录返回字段*/
	public static final String KEY_NEW_STR_C = "newStructCourse";
	
	/** 登录返回字段*/
	public static final String KEY_HAS_SCHOOL_NOTICE = "hasSchoolNotice";
	
	/** 登录返回字段*/
	public static final String KEY_AUTH_TEACHER = "key_auth";
	
	/** 登录返回字段*/
	public static final String KEY_SHARE_ABLE = "key_share_able";
	
	/** 登录返回字段*/
	public static final String KEY_USER_ECAMPUS = "key_user_ecampus";
	
	/** 登录返回字段*/
	public static final String KEY_VFS_URL = "key_vfsUrl";
	
	/** 登录返回字段*/
	public static final String KEY_JWT_TOKEN = "jwtToken";
	
	/** 加密密钥*/
	private static final String ANONYMOUSE_ACCESS_PRIVATE_KEY = "ACCESS_KEY_PLACEHOLDER";
	
	public static final String KEY_AD_IS_SHOW = "key_ad_is_show";
	public static final String KEY_PUBLISH_ESSAY = "key_publishEssay";
	
	public static final String KEY_IS_FREE = "key_is_free";
	
	/** 是否跳往乐学 */
	public static final String KEY_IS_PAY_WEB = "key_is_pay_web";
	
	/** 初始化xmpp*/
	public static final String KEY_XMPP_SERVER = "xServer";
	public static final String KEY_XMPP_IP = "xIp";
	public static final String KEY_XMPP_PORT = "xPort";
	
	/** webview 选择请求*/
	public final static String FROM_WEBVIEW_SELECT = "webview_select";
	
	/** 姓名修改权限*/
	public static final String KEY_ALTER_NAME_GRANT = "key_alter_name";
	
	/** 服務器上传的用户名*/
	public static final String KEY_ACCOUNT_NAME = "key_account_name";
	
	public final static String KEY_HOMEWORK_CLASS_DATA = "key_homework_class_data";
	public final static String KEY_APPS = "key_apps";
	public final static String KEY_MOBILE = "key_mobile";
	public final static String KEY_MAIN_MENU_ID = "key_main_menu_id";
	
	public static final String KEY_CENTER_ROOM_UPDATE = "center_room_update";

	public static final String SETTING_LANGUAGE_DEFAULT = "def";

	public static final String KEY_INVITE_CODE = "inviteCode";
	public static final String KEY_TGT = "key_tgt";
	public static final String KEY_PASSWORD = "key_password";
	public static final String KEY_CACHE_TOKEN_BEAN = "cache_key_token_bean";
	public static final String KEY_CONFIRM_EMAIL = "confirmEmail";

	public static final String KEY_UPLOAD_CLASS_PIC_TYPE_TEACHER_FILE = "KEY_UPLOAD_CLASS_PIC_TYPE_TEACHER_FILE";
	public static final String KEY_IS_COMMUNICATE = "key_isParentViewParent";
	
	public static final String KEY_IS_CLOUD_SCHOOL = "key_isCloudSchool";
	public static final String KEY_IS_SHOW_CHAT_SETTING = "key_is_show_chat_setting";
	public static final String KEY_CREATE_CLASS = "key_createClass";
	public static final String KEY_USER_CENTER_ID = "key_user_center_id";
	public static final String KEY_USER_STATUS = "key_user_status";
	public static final String KEY_ROAMING_SETTING = "key_roaming_setting";

	public static final String KEY_SETTING_LAGUAGE = "key_setting_language";

	/**
	 * 提交积分信息
	 */
	public static final String KEY_CREDIT_LAST = "key_creditLast";
	public static final String KEY_CREDIT_LEVEL = "key_creditLevel";
	public static final String KEY_CREDIT_GET = "key_creditGet";
	/**
	 * 创建论坛
	 */
	public static final String KEY_CREATE_FORUM = "key_createForum";

	/**
	 * 首页更新数字key
	 */
	public static final String KEY_HOME_REFRESH_DATE = "_refresh_date";
	public static final String KEY_TOP_NEWS_RECORD = "_top_news_record";

	public static final String KEY_USER_DIRECTOR = "key_user_director";
	/** 首页更新检查*/
	public static final String KEY_APP_FLUSH_BOOLEAN = "key_flush_boolean";
	public static final String KEY_AUTH_TYPE = "auth_type";
	public static final String KEY_UPDATE_URL = "key_update_url";
	public static final String KEY_UPDATE_VERSION = "key_update_version";
	public static final String KEY_VERSION = "key_version";
	public static final String KEY_USER_SCHOOL_ID = "key_user_school_id";
	public static final String KEY_USER_ID = "key_user_id";
	public static final String KEY_RELATION = "key_relation";
	
	public static final String KEY_FLEAF_VERSION = "fleaf_version";

	public final static int VALUE_ACTIVITY_LAUNCH_MODE_FOR_RESULT = 4;
	public static final String FROM_GROUP_VIEW = "group_view";
	public static final String FROM_GROUP_MEMBER_VIEW = "group_member_contancts";
	public static final String FROM_NOTICE_CONTANCTS_VIEW = "notice_contancts";
	public static final String FROM_GROUP_MEMBERS_VIEW = "group_members_view";
	public static final String FROM_GROUP_INFO_VIEW = "group_info_view";
	public static final String FROM_FORWARD_VIEW = "forward_view";
	public static final String FROM_PERSONAL_INFO = "personal_info";
	public static final String FROM_EXAM_VIEW = "exam_view";

	/** 作业提醒 一条*/
	public static final int VALUE_NOTIFICATION_HOMEWORK_REMIND = 26;
	/** 考试提醒 一条*/
	public static final int VALUE_NOTIFICATION_EAXM_REMIND = 25;
	/** 新作业*/
	public static final int VALUE_NOTIFICATION_NEW_HOMEWORK = 4;

	/** 通知回执*/
	public static final int VALUE_NOTIFICATION_NOTICE_RECEIPT = 33;
	/** 新考试*/
	public static final int VALUE_NOTIFICATION_EXAM = 7;
	/** 新的留言*/
	public static final int VALUE_NOTIFICATION_NEW_NOT = 5;
	/** 校园信息*/
	public static final int VALUE_NOTIFICATION_INFOMATION = 13;
	/** 微课*/
	public static final int VALUE_NOTIFICATION_MIRCO = 6;
	/** 家长频道*/
	public static final int VALUE_NOTIFICATION_PARENT_CHANNEL = 14;
	/** 老师频道*/
	public static final int VALUE_NOTIFICATION_TEACHER_CHANEL = 15;
	public static final int VALUE_NOTIFICATION_NEW_TWEET = 0;
	/** Msg*/
	public static final int VALUE_NOTIFICATION_CHAT_MESSAGE = 1;
	/** 申请好友*/
	public static final int VALUE_NOTIFICATION_NEW_APPLY = 16;
	/** 申请成功*/
	public static final int VALUE_NOTIFICATION_APPLY_SUCESS = 22;
	/** 申请失败*/
	public static final int VALUE_NOTIFICATION_APPLY_FAIL = 23;
	public static final int VALUE_NOTIFICATION_NEW_COMMENT = 19;
	public static final int VALUE_NOTIFICATION_NEW_LIKE = 20;
	public static final int VALUE_NOTIFICATION_NEW_SHARE = 18;
	public static final int VALUE_NOTIFICATION_NEW_REPLY = 17;
	public static final int VALUE_NOTIFICATION_NEW_AT_ME = 21;
	/** 班级 相册*/
	public static final int VALUE_NOTIFICATION_CLASS_ALBUM = 8;
	/** Group */
	public static final int VALUE_NOTIFICATION_GROUP_NOTICE = 10;
	public static final int VALUE_NOTIFICATION_GROUP_ALBUM = 11;
	public static final int VALUE_NOTIFICATION_GROUP_FILE = 12;
	public static final int VALUE_NOTIFICATION_GROUP_REMOVE = 28;
	/** 班级 文件*/
	public static final int VALUE_NOTIFICATION_CLASS_FILE = 9;
	/** 班级  作业点评*/
	public static final int VALUE_NOTIFICATION_CLASS_REVIEW = 24;
	/** 班级  消息 */
	public static final int ID_MSG_CENTER = 39;
	/** 班级  信件 */
	public static final int ID_LETTER = 38;
	/** 班级  作业已批改 */
	public static final int ID_HOMEWORK_CORRECTED = 39;
	/**
	 * 发表随笔
	 */
	public static final int ID_PUBLISH_EASSY = 11;
	/**
	 * 图片墙
	 */
	public static final int ID_PIC_WALL = -1;
	/** 班级  成绩发布*/
	public static final int ID_SCORE_PUBLISH = 37;
	/** 班级  用户被移出*/
	public static final int ID_REMOVE_CLASS = 36;
	public static final int ID_GRUOP_REFUSE =3;
	/** 班级  礼物寄出*/
	public static final int ID_MALL_GIFT_SEND_OUT = 35;
	/** 班级  新消息*/
	public static final int VALUE_NOTIFICATION_NEW_PM = 34;
	/**
	 * GroupMemRemove
	 */
	public static final int VALUE_NOTIFICATION_GROUPMEM_REMOVE = 27;
	
	/**
	 * 记录华丽分割线的样式id
	 */
	public static final int[] CRILE_RESIDS = new int[] {
		R.drawable.shape_crile_1,
		R.drawable.shape_crile_2,
		R.drawable.shape_crile_3,
		R.drawable.shape_crile_4,
		R.drawable.shape_crile_5
	};
	
	/**
	 * Five drawable ids, like CRILE_RESIDS above. The array is public and mutable, so a write by
	 * any caller changes it for every reader.
	 */
	public static final int[] LINE_RESIDS = new int[] {
		R.drawable.shape_line_1,
		R.drawable.shape_line_2,
		R.drawable.shape_line_3,
		R.drawable.shape_line_4,
		R.drawable.shape_line_5
	};
	
	public static final String KEY_CONTACT_ID = "key_contact_id";
	public static final String KEY_CONTACT_NAME = "key_contact_name";
	public static final String KEY_SHOW_BEAN = "key_show_bean";
	public static final String KEY_SHOW_FCB = "key_show_fcb";
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_URL = "key_url";
	public static final String KEY_CONTENT = "key_content";
	public static final String KEY_USERNAME = "key_username";
	public static final String KEY_NAME = "key_name";
	public static final String KEY_UID = "key_uid";
	public static final String KEY_SHORT_ID = "short_id";
	public static final String KEY_PLATFORM_TOKEN = "key_platform_token";
	public static final String KEY_USER_AGENT = "key_user_agent";
	public static final String KEY_AUDIOS_PATH = "key_audios_path";
	public static final String KEY_AUDIOS_ITEM_ID = "key_audios_item_id";
	public static final String KEY_AUDIOS_OP = "key_audios_op";
	public static final String KEY_USER_PHOTO = "key_user_photo";
	public static final String KEY_SERVICE_NAME = "service_name";
	public static final String KEY_TWEET_ENTRY = "key_tweet_entry";
	public static final String KEY_TWEET_ID = "key_tweet_id";
	public static final String KEY_NEED_TGT = "NEED_TGT";
	public static final String KEY_TARGET_UID = "key_target_uid";
	public static final String KEY_TWEET_INDEX = "key_tweet_index";
	public static final String KEY_TWEET_MODULE = "key_tweet_module";
	public static final String KEY_TWEET_TYPE = "key_tweet_type";
	public static final String KEY_DISABLE_ADMIN_PUB_NOTICE_DIALOG = "key_disable_admin_pub_notice_dialog";
	public static final String KEY_IS_SCHOOL_MANAGEMENT_NOTICE = "key_is_school_management_notice";
	public static final String KEY_IMAGEPATH = "key_imagepath";
	/**
	 * The key text ends with a space. Readers and writers must both go through this constant; a
	 * key typed by hand without the space names a different entry.
	 */
	public static final String KEY_MODIFY_PWD = "canModifyPwd ";
	public static final String KEY_CLASSROOM_ID = "key_classroom_id";
	public static final String KEY_CLASS_ID = "key_class_id";
	public static final String KEY_CLASS_NAME = "key_class_name";
	public static final String KEY_SCHOOL_NAME = "key_school_name";
	public static final String KEY_CAN_BOUND = "key_canBindAccount";
	public static final String KEY_GROUP_PUB_NUMBER = "key_group_pub_number";
	public static final String KEY_WEB_FROM = "key_web_from";
	public static final String KEY_LAST_SHOW_RANK_TIME = "key_last_show_rank_time";
	public static final String KEY_COURSE_ID = "key_course_id";
	public static final String KEY_COURSE_TITLE = "key_course_title";
	public static final String KEY_IS_HAVE_NEW = "key_is_have_new";
	public static final String KEY_SHARE = "key_share";
	public static final String KEY_CHAT_COMMONS = "key_chat_commons";
	public static final String KEY_FORUMDTO = "key_forum_dto";
	public static final String KEY_ORG = "key_org";
	public static final String KEY_VIEW_TYPE = "key_view_type";
	public static final String KEY_WELCOME_NEED_BACK = "key_welcome_back";

	public static final String KEY_AUTHTOKEN_CACHE_TIME = "key_authtoken_cache_time";
	public static final String KEY_IS_LOAD_DATA = "loadData";

	public static final String KEY_IS_ORGIN = "upload_orgin";

	public static final String KEY_HWAPP_INSTALL_STATE = "KEY_HWAPP_INSTALL_STATE";

	public static final String QR_CLASS_CODE = "classCode";
	public static final String QR_GROUP_CODE = "groupCode";

	public static final String CREATE_ALBUM_NAME = "创建相册";
	
	public static final int CREATE_ALBUM_ID = -2;

	public static int START_YEAR = 1990;
	
	public static int END_YEAR = 2100;

	public final static String KEY_TRANSNAME = "key_transname";

	public static final boolean DEBUG_MODE_FOR_FLOWER_COLLECTOR = false;

	/** 禁止在线账号登录 */
	public static final String ACTION_FORBID_LOGIN = "cn.com.belterix.Settings.forbid_login";
	public static final String ACTION_WAKE = "speech.wake";
	public static final String ACTION_ACCOUNT_RELOGIN = "cn.com.belterix.Settings.ACCOUNT_RELOGIN";
	/** 账号切换成功提醒 */
	public static final String ACTION_ACCOUNT_CHANGED = "cn.com.belterix.Settings.ACCOUNT_CHANGED";
	public static final String ACTION_TO_BIND_SCHOOL = "bind_school";
	
	/** 广播 用户移除 */
	public static final String ACTION_USER_REMOVED = "cn.com.belterix.Settings.USER_REMOVED";
	
	/** 消息 */
	public static final String ACTION_NEW_MSG_COUNT = "cn.com.belterix.Message.MESSAGE_RECEIVED";
	
	/** 通知已打开 */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.com.belterix.NOTIFICATION_OPENED";
	
	/** 删除好友 */
	public static final String ACTION_FRIEND_REMOVE = "cn.com.belterix.Message.APPLY_FRIEND";
	
	/** 微博新消息*/
	public static final String ACTION_TWEET_HAS_NEW = "cn.com.belterix.Message.TWEET_HAS_NEW";
	
	/** 微博已刷新*/
	public static final String ACTION_TWEET_REFRESHED = "cn.com.belterix.Message.TWEET_REFRESHED";

	/** 账号冲突*/
	public static final String ACTION_ACCOUNT_CONFLICT = "cn.com.belterix.ACTION_ACCOUNT_CONFLICT";

	public static final String ACTION_CONVERSATION_REFRESHED = "cn.com.belterix.Message.CONVERSATION_REFRESHED";

	/** 申请同意成功*/
	public static final String ACTION_APPLY_SUCCESS = "cn.com.belterix.Message.APPLY_FRIEND";

	/** "我" 没有新信息 */
	public static final String ACTION_AT_ME_HAS_NO = "cn.com.belterix.Message.AT_HAS_NO";

	/** 会话刷新成功*/
	public static final String ACTION_CONVERSATION_REFRESH_SUCCESS = "cn.com.belterix.conversation_refresh_success";

	/** 账号传递*/
	public static final String ACTION_ACCOUNT_TRANS = "cn.com.belterix.ACCOUNT_TRANS";
	public static final String ACTION_ADD_ACCOUNT_SUCCESS = "cn.com.belterix.Settings.ACCOUNT_ADD_SUCCESS";

	/** 作业选择单元 */
	public static final String ACTION_HOMEWORK_CHOOSE_UNIT = "cn.com.belterix.homework.ACTION_HOMEWORK_CHOOSE_UNIT";
	/** 作业有新消息 */
	public static final String ACTION_HOMEWORK_HAS_NEW = "cn.com.belterix.homework.HAS_NEW";
	
	/** 音频文件有效判断<br><br>如果小于此值，取消发送<br> */
	public static final int AUDIO_EFFECTIVE_LENGTH = 1;
	
	/** 录音采样率 */
	public static final int ARM_AUDIO_QUENTITY_LOW = 8000;
	
	public static final int NOTE_EMOTION_BASE_ID = 51;
	
	/**云平台管理员 Id*/
	public static final String ADMIN_ID = "10";
	
	/** 动态消息*/
	public static final String DYNAMIC = "dynamic";
	
	public static final String ALBUM_CREATE = "cn.com.belterix.Album_create";
	
	/** 注销广播*/
	public static final String RECEIVER_LOGOUT_INTENTFILTER = "action.main.logout";
	/** 重新登录广播*/
	public static final String RECEIVER_RELOGIN_INTENTFILTER = "action.main.relogin";
	
	public static final String CONTROLLER_TYPE = "*r*e*m*o*t*e*c*o*n*t*r*o*l*";
	
	/**
	 * Internal fallback directory. It stays null until assigned elsewhere, and the path builders
	 * use it only when no SD card is present and the directory exists. On that branch they return
	 * paths under it without creating the subfolders.
	 */
	public static File fileDir;
	
	/**
	 * Computed once at class load from the SD card path at that moment. It equals the SD branch of
	 * buildFilePath, but unlike that method it neither creates the folder nor falls back to
	 * fileDir.
	 */
	public static String VIDEO_PATH = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(), APP_NAME, FILES);
	
	public static String jwHost;
	
	public static String leXueToken;
	
	/**
	 * Must be assigned before buildOnlineFileUrl is called. While it is null, Java string
	 * concatenation puts the text "null" at the front of that URL.
	 */
	public static String leXueHost;
	
	public static String xkHost;
	
	public static boolean isMatching = true;
	
	public static final String VIDEO_FILE_SUFFIX = ".mp4";
	
	public static final String ID_ADD = "aaccb330b7814688af3b0022fea779e3";
	
	public static final String ACTION_CUSTOM= "action_custum";
	
	public static final String ACTION_COURSE_CENTER= "action_course_center";
	
	/**  打开微课*/
	public static final String ACTION_OPEN_WEIK= "action_open_weik";
	
	/** 选择校区通知 */
	public static final String ACTION_TO_SELECT_SCHOOL = "select_school";
	
	/** 加入班级通知 */
	public static final String ACTION_TO_JOIN_CLASS = "join_class";
	
	/** 加入校区通知 */
	public static final String ACTION_TO_JOIN_SCHOOL = "join_school";
	
	/** 广播 服务关闭 */
	public static final String ACTION_SERVICE_ON_DESTROY = "cn.com.belterix.service.ON_DESTROY";
	
	public static class Action {
		public static final String SEND_NORM_MSG = "send_norm_msg";
		public static final String SEND_RECEIPT_MSG = "send_receipt_msg";
	}
	
	/** 消息回执状态*/
	public static final class ReceiptStatus {
		public static final int NEED_RECEIPT = -1;
		public static final int HAS_RECEIPT = 1;
	}
	
	/** 消息的状态*/
	public static final class OStatus {
		/** 接收并提醒*/
		public static final int RECEIVING_AND_REMIND = 0;
		/** 已经接收并不提醒*/
		public static final int SHIELD = 2;
		/** 正在同步*/
		public static final int SYN = 3;
		/** 同步失败*/
		public static final int DOWNLOAD_FAILED = 4;
		/** 不再接收*/
		public static final int HAS_BEEN_DELETED = 5;
		/** 展示时的分割线*/
		public static final int HISTORY_DIVIDER = 6;
		/** 撤回*/
		public static final int WITHDRAW = 7;
	}
	
	/** 云平台id定义 */
	public static class IDS {
		public static final int GROUP_ID = 1;
		public static final int TEACHER_ID = 2;
		public static final int PARENT_ID = 3;
		public static final int PARENT_CHILD_ID_S = 30000;
		public static final int STUDENT_ID = 4;
		public static final int STUDENT_CHILD_ID_S = 40000;
		public static final int FRIEND_ID = 5;
		public static final int TONGS_ID = 6;
		public static final int TONGS_CHILD_ID_S = 60000;
		public static final int ADMINISTRATION_ID = 7;
		public static final int ADMINISTRATION_CHILD_ID_S = 90000;
		public static final int TEACHING_ID = 8;
	}
	
	public static class MENU_ID {
		public static final String SEND_LETTER = "2"; // 发送信件 
		public static final String SAVE_TO_CLOUD = "1";//存入云空间
	}
	
	public static String access_token;
	public static String openId;
	public static String appkey;
	public static long request_iflytek_auth_time;
	
	/**
	 * 消息模块
	 */
	public static String[] pm = new String[]{
		SysType.APPLY_SUCCESS.getSysTypeValue(),//申请成功
		SysType.GROUP_MEM_EXIT.getSysTypeValue(),//group成员退出群
		SysType.GROUP_MEM_REMOVE.getSysTypeValue(),//group成员从群中移除
		SysType.GROUP_MEN_ADD.getSysTypeValue(),//group成员加入群
		SysType.GROUP_NAME_CHANGE.getSysTypeValue(),//群名被更改
		SysType.NEW_GROUP_NOTICE.getSysTypeValue(),//群内新的公告
		SysType.NEW_GROUP_FILE.getSysTypeValue(),//群内新文件
		SysType.GROUP_MANGER_GRAN.getSysTypeValue(),//群管理授权
		SysType.CANCEL_GROUP_MANGER_AUTH.getSysTypeValue(),//群管理权限被取消
		SysType.GROUP_APPLY_AGREE.getSysTypeValue(),//申请加群被同意
		SysType.NEW_GROUP_ALBUM.getSysTypeValue(),//群相册新增照片
		SysType.SHAKE.getSysTypeValue(),//抖动
	};
	/**
	 * 助手模块
	 */
	public static String[] JX_MSG_SET = new String[]{
			SysType.JX_HOMEWORK_APPRAISE.getSysTypeValue(),//作业评语
			SysType.JX_HOMEWORK.getSysTypeValue(),//布置作业
			SysType.JX_TEACHER_FEED.getSysTypeValue(),//助手--老师发表说说
			SysType.JX_TEST.getSysTypeValue(),//新考试
			SysType.JX_APPRAISE.getSysTypeValue(),//新成绩评语
			SysType.JX_REMARK.getSysTypeValue(),//新教学备注
			SysType.JX_REMIND.getSysTypeValue(),//作业提醒或考试提醒
			SysType.JX_TEACHER_COMMENT.getSysTypeValue(),//助手--老师提出评论
			SysType.JX_TEACHER_PRAISE.getSysTypeValue(),//助手--老师点赞
			SysType.JX_PIC_WALL.getSysTypeValue(),//图片墙
	};
	
	/**
	 * 信件模块
	 */
	public static String[] letter = new String[]{
			SysType.LETTER.getSysTypeValue(),
	};
	
	/**
	 * 提及我的模块
	 */
	public static String[] relatedMe = new String[]{
			SysType.NEW_LIKE.getSysTypeValue(),//新的赞
			SysType.NEW_REPLY.getSysTypeValue(),//新的评论回复
			SysType.NEW_COMMENT.getSysTypeValue(),//新的动态评论
			SysType.NEW_CALL_ME.getSysTypeValue(),//新的 Atme
			SysType.NEW_RELATIVE.getSysTypeValue(),
	};
	
	/**
	 * 动态模块
	 */
	public static String[] feed = new String[]{
			SysType.NEW_FEED.getSysTypeValue(),//新的动态
			SysType.NEW_SHARE.getSysTypeValue(),//新的分享/收藏
	};
	
	/**
	 * 作业模块
	 */
	public static String[] homework = new String[]{
			SysType.HOMEWORK_REMIND.getSysTypeValue(),//新的作业提醒
			SysType.NEW_HOMEWORK.getSysTypeValue(),//新布置的作业
			SysType.HOMEWORK_CORRECTED.getSysTypeValue(),//作业已批改
	};
	
	/**
	 * 考试模块
	 */
	public static String[] exam = new String[]{
			SysType.EXAM_REMIND.getSysTypeValue(),//考试提醒
			SysType.NEW_EXAM.getSysTypeValue(),//新考试
	};
	/**
	 * 动态的筛选类型
	 */
	public static List<String> filters = Arrays.asList("picture", "document", "video", "notice");
	
	/** 微信分享 appid*/
	public static final String WEIXIN_APPID = initShareID();
	
	/** QQ分享 appid*/
	public static final String QQ_APPID = initQQShareID();
	
	/**
	 * 初始化哪家微信平台key
	 * @return
	 */
	public static String initShareID() {
		// Runs during class load to set WEIXIN_APPID, after the static block has set SCHOOL_TYPE
		// and DEVICE_APP_ROLE. Each edition case first takes its normal ID, then swaps to the
		// parent variant when the role is PARENT. Editions other than NORMAL, APPSTORE and DAXING
		// fall to default and get the NORMAL pair; APPSTORE with role NORM, for example, returns
		// the APPSTORE normal ID.
		String shareID = "";
		// initConfig always leaves SCHOOL_TYPE non-null, so switching on it here cannot throw
		// NullPointerException during class load.
		switch (SCHOOL_TYPE) {
		case NORMAL:
			shareID = "WEIXIN_APPID_NORMAL_PLACEHOLDER";
			if(DEVICE_APP_ROLE == AppType.PARENT){
				shareID = "WEIXIN_APPID_NORMAL_PARENT_PLACEHOLDER";
			}
			break;
		case APPSTORE:
			shareID = "WEIXIN_APPID_APPSTORE_PLACEHOLDER";
			if(DEVICE_APP_ROLE == AppType.PARENT){
				shareID = "WEIXIN_APPID_APPSTORE_PARENT_PLACEHOLDER";
			}
			break;
		case DAXING:
			shareID = "WEIXIN_APPID_DAXING_PLACEHOLDER";
			if(DEVICE_APP_ROLE == AppType.PARENT){
				shareID = "WEIXIN_APPID_DAXING_PARENT_PLACEHOLDER";
			}
			break;
		default:
			shareID = "WEIXIN_APPID_NORMAL_PLACEHOLDER";
			if(DEVICE_APP_ROLE == AppType.PARENT){
				shareID = "WEIXIN_APPID_NORMAL_PARENT_PLACEHOLDER";
			}
			break;
		}
		return shareID;
	}
	
	/**
	 * 初始化哪家QQ平台key
	 * @return
	 */
	public static String initQQShareID() {
		// Only the NORMAL edition gets a QQ ID, with its parent variant when the role is PARENT.
		// Every other edition, APPSTORE and DAXING included, goes through default and returns the
		// initial value unchanged, so code reading QQ_APPID must allow for that case.
		String shareID = "";
		switch (SCHOOL_TYPE) {
		case NORMAL:
			shareID = "QQ_APPID_NORMAL_PLACEHOLDER";
			if(DEVICE_APP_ROLE == AppType.PARENT){
				shareID = "QQ_APPID_NORMAL_PARENT_PLACEHOLDER";
			}
			break;
		default:
			break;
		}
		return shareID;
	}
	
	
	private static void initConfig() {
		// A name ending in "_parent" sets role PARENT and loses that suffix before lookup, so
		// "appstore_parent" would give role PARENT and lookup name "appstore". The name here has
		// no such suffix, so the role is NORM and the full name is looked up.
		String version = "appstore";
		if(version.endsWith("_parent")){
			DEVICE_APP_ROLE = AppType.PARENT;
			version = version.substring(0,version.lastIndexOf("_parent"));
		} else {
			DEVICE_APP_ROLE = AppType.NORM;
		}
		// When getVersion returns null because nothing matched, the edition falls back to NORMAL;
		// both branches assign a value, so SCHOOL_TYPE is never null after this method.
		CustomVersion cv = CustomVersion.getVersion(version);
		
		if(cv != null){
			SCHOOL_TYPE = cv;
		} else {
			SCHOOL_TYPE = CustomVersion.NORMAL;
		}
	}
	
	/**
	 * Returns JXTMain whatever the edition or role.
	 */
	public static Class<?> getMainClazz() {
		return JXTMain.class;
	}
	
	/**
	 * Chooses between two roots. It uses the internal fileDir only when no SD card is present and
	 * fileDir is set and exists; otherwise it uses APP_NAME/images/pictures on the SD card. Only
	 * the SD branch creates the folder, and the result of mkdirs is not checked, so callers get
	 * the path even when it could not be made. The other directory builders below repeat this
	 * pattern with a different subfolder.
	 */
	public static String buildPicturePath() {
		String path = null;
		if (!SdCardUtils.isSdCardExist() && fileDir != null && fileDir.exists()) {
			path = fileDir.toString() + "/images/pictures/";
		} else {
			path = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(), APP_NAME, IMAGES, "pictures");
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return path;
	}
	
	/**
	 * Same root choice as buildPicturePath, one level deeper in a thumb folder. The fileDir branch
	 * ends in a slash and is not created.
	 */
	public static String buildThumbPicturePath() {
		String path = null;
		if (!SdCardUtils.isSdCardExist() && fileDir != null && fileDir.exists()) {
			path = fileDir.toString() + "/images/pictures/thumb/";
		} else {
			path = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(), APP_NAME, IMAGES, "pictures", "thumb");
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return path;
	}

	/**
	 * Same root choice as buildPicturePath with an origin subfolder. buildOriginPictureName and
	 * buildCropCachPath build on this location.
	 */
	public static String buildOriginPicturePath() {
		String path = null;
		if (!SdCardUtils.isSdCardExist() && fileDir != null && fileDir.exists()) {
			path = fileDir.toString() + "/images/pictures/origin/";
		} else {
			path = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(), APP_NAME, IMAGES, "pictures", "origin");
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return path;
	}

	public static String buildSplashUrl() {
		// With no school id on the current host account, null is returned before the screen size
		// is read, so callers must handle a missing splash URL.
		String schoolId = AppContext.getInstance().getHost().getSchoolId();
		if (schoolId == null){
			return null;
		}
		// The screen size becomes the last path segment. For a 1080 by 1920 screen, the URL is the
		// base URL, then resource/, the school id, and /mobile/loading/1080_1920.
		long width = UIhelper.getScreenWidth();
		long height = UIhelper.getScreenHeight();
		return SettingManager.getBaseUrl() +
				"resource/" + 
				schoolId +
				"/mobile/loading/" +
				width +
				"_" + 
				height;
	}
	
	public static String buildSavePicturePath() {
		String buildPicPath = null;
		// Returns null when no SD card is present; this gallery folder has no fileDir fallback.
		if(SdCardUtils.isSdCardExist()){
			// Default DCIM subfolder. The checks below replace it for JXT, then for editions where
			// isXFNormal holds, then for SHENZHENJXT, in that order. A SHENZHENJXT build whose
			// stored auth type is I_FLY_TEK meets isXFNormal first and takes that folder; it
			// reaches the last branch only otherwise. isXFNormal may read shared preferences on
			// this path.
			buildPicPath = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(),"DCIM","校信");
			if (SCHOOL_TYPE == CustomVersion.JXT) {
				buildPicPath = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(),"DCIM","畅言互联");
			}else if(isXFNormal()){
				buildPicPath = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(),"DCIM","校信");
			}else if(SCHOOL_TYPE == CustomVersion.SHENZHENJXT){
				buildPicPath = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(),"DCIM","作业通");
			}
			File f = new File(buildPicPath);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return buildPicPath ;
	}
	
	/**
	 * Joins the origin folder, created first on the SD branch, with the given name through
	 * FileUtils.buildFileName.
	 */
	public static String buildOriginPictureName(String name) {
		return FileUtils.buildFileName(new String[]{buildOriginPicturePath()}, name); 
	}

	/**
	 * Same root choice as buildPicturePath, with a photos folder under images for contact
	 * pictures.
	 */
	public static String buildContactPhotoPath() {
		String path = null;
		if (!SdCardUtils.isSdCardExist() && fileDir != null && fileDir.exists()) {
			path = fileDir.toString() + "/images/photos/";
		} else {
			path = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(), APP_NAME, IMAGES, "photos");
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return path;
	}

	public static final String buildThumbPictureUrl(String host, FoxBitmap photo) {
		// The CDN form is used only when the photo has a resource path and a VFS URL is set. The
		// medium variant lives under transpic/ as resName plus ".middle" plus the thumb suffix:
		// resPath "a/", resName "p" and suffix ".jpg" give "a/transpic/p.middle.jpg", which
		// getCDNUrl then prefixes with the VFS URL. Otherwise the method falls back to the signed
		// server thumbnail by photo id.
		String vfsUrl = AppContext.getInstance().getVfsUrl();
		if(!StringUtils.isEmpty(photo.getResPath()) && !StringUtils.isEmpty(vfsUrl)){
			return getCDNUrl(photo.getResPath() + "transpic/"+photo.getResName()+".middle"+photo.getThumbSuffix());
		}

		return buildThumbPictureUrl(host, photo.getId());
	}
	
	/**
	 * host is expected to end with a slash, since "resource/" is appended directly. The text
	 * returned by resourceToken already holds its own &timestamp and &random pairs, so the full
	 * query reads size=m&token=<hash>&timestamp=<day>&random=100110.
	 */
	public static final String buildThumbPictureUrl(String host, String resId) {
		return host + "resource/view/img_thumb/" + resId + "?size=m" + 
		"&token=" + resourceToken(resId);
	}

	/**
	 * Same signed endpoint as the thumbnail builder, asking for size=big.
	 */
	public static final String buildPictureUrl(String host, String resId) {
		return host + "resource/view/img_thumb/" + resId + "?size=big" + 
		"&token=" + resourceToken(resId);
	}

	/**
	 * Mirrors the FoxBitmap thumbnail builder with the ".big" variant under transpic/, and falls
	 * back to buildPictureUrl by photo id.
	 */
	public static final String buildPictureUrl(String host, FoxBitmap photo) {
		String vfsUrl = AppContext.getInstance().getVfsUrl();
		if(!StringUtils.isEmpty(photo.getResPath()) && !StringUtils.isEmpty(vfsUrl)){
			return getCDNUrl(photo.getResPath() + "transpic/"+photo.getResName()+".big"+photo.getThumbSuffix());
		}
		return buildPictureUrl(host, photo.getId());
	}

	@Deprecated
	public static final String buildOriginPictureUrl(String host, String resId) {
		// Signed URL to the source image by id. It is still the fallback for the FoxBitmap
		// overload below.
		return host + "resource/view/img_src/" + resId + "?token=" + resourceToken(resId);
	}
	
	public static final String buildOriginPictureUrl(String host, FoxBitmap photo) {
		// The CDN form uses the stored original name and resource suffix directly, with no
		// transpic/ folder and no size tag.
		String vfsUrl = AppContext.getInstance().getVfsUrl();
		if(!StringUtils.isEmpty(photo.getResPath()) && !StringUtils.isEmpty(vfsUrl)){
			return getCDNUrl(photo.getResPath() + photo.getResName()+photo.getResSuffix());
		}
		return buildOriginPictureUrl(host, photo.getId());
	}
	
	public static final String buildAttachCDNUrl(HomeWorkAttachDTO attach) {
		// Passes the attachment's trans path straight to getCDNUrl. A path starting with http is
		// kept as is, anything else gets the VFS URL in front, and a null path throws
		// NullPointerException there.
		return getCDNUrl(attach.getTransPath());
	}
	
	/**
	 * Unlike the host-argument builders, the host comes from the static leXueHost and a slash is
	 * added before resource. fileId is appended without URL encoding.
	 */
	public static String buildOnlineFileUrl(String fileId) {
		return leXueHost + "/resource/file/download.do?type=downLoad&fileId=" + fileId;
	}
	
	/**
	 * Signed download URL by resource id; buildAudioUrl below also uses it as its fallback.
	 */
	public static final String buildFileUrl(String host, String resId) {
		return host + "resource/" + resId + "/download?token=" + resourceToken(resId);
	}
	
	public static final String buildAudioUrl(String host, FoxAudio voice) {
		String vfsUrl = AppContext.getInstance().getVfsUrl();
		// The CDN form is resPath plus resName plus resSuffix. Otherwise voice.obj is cast to
		// String and used as the resource id, so obj must hold a String or null, or the cast
		// throws ClassCastException.
		if(!StringUtils.isEmpty(voice.getResPath()) && !StringUtils.isEmpty(vfsUrl)){
			return getCDNUrl(voice.getResPath() + voice.getResName() + voice.getResSuffix());
		}
		return buildFileUrl(host, (String) voice.obj);
	}
	
	/**
	 * Same root choice as the picture builders, with a files folder. The SD branch gives the same
	 * directory as VIDEO_PATH.
	 */
	public static final String buildFilePath() {
		String path = null;
		if (!SdCardUtils.isSdCardExist() && fileDir != null && fileDir.exists()) {
			path = fileDir.toString() + "/files/";
		} else {
			path = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(), APP_NAME, FILES);
			 File f = new File(path);
			 if (!f.exists()) {
				 f.mkdirs();
			 }
		}
		return path;
	}
	
	public static final String buildOnlineDiskFilePath(String id, String name) {
		String path = null;
		// The result is the shared files directory from buildFilePath, created on the SD branch;
		// the value is a folder, not a path to a file.
		path = buildFilePath();
		return path;
	}
	
	/**
	 * Same endpoint and medium size as buildThumbPictureUrl(host, id), but the host comes from the
	 * given HttpUtils and HttpUtils.formatUrl builds the query from a map. The params sit in a
	 * HashMap, so their order in the query is not fixed, and the token value put in the map itself
	 * carries the &timestamp and &random pairs.
	 */
	public final static String buildVideoThumbnailUrl(HttpUtils httpUtils, String id) {
		StringBuilder sb = new StringBuilder();
		sb.append(httpUtils.getHost()).append("resource/view/img_thumb/").append(id);
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("token", resourceToken(id));
		params.put("size", "m");
		return HttpUtils.formatUrl(sb.toString(), params);
	}
	
	public final static String buildVideoCommentIconUrl(HttpUtils httpUtils, String userId) {
		// Unsigned avatar URL; no token is added, and userId goes in the path unencoded.
		return httpUtils.getHost() + "account/"+userId+"/avatar";
	}
	
	public final static String resourceToken(String id) {
		// Signs a resource id for the current day. The hash input is "100110", then the id, the
		// device date as yyyy-MM-dd, and the private key constant. The date is taken on each call,
		// so the same id gives a different URL on either side of midnight, and any cache keyed by
		// the full URL treats them as different entries.
		Date date = new Date();
		String time = DateUtils.formatDate(date, "yyyy-MM-dd");
		StringBuilder sb = new StringBuilder(80)
			.append("100110")
			.append(id)
			.append(time)
			.append(ANONYMOUSE_ACCESS_PRIVATE_KEY);
		
		// The upper-case MD5 is followed by the same date and the same fixed random value as query
		// pairs. The result is meant to follow "token=" and brings its own & separators, so
		// callers must not put a key name between token= and this value.
		return new StringBuilder(64)
			.append(MD5.encode(sb.toString()).toUpperCase())
			.append("&timestamp=")
			.append(time)
			.append("&random=100110")
			.toString();
	}
	
	/**
	 * Returns the app's root folder rather than a subfolder, with the same SD-or-fileDir choice as
	 * the other path builders and a trailing slash on the fileDir branch.
	 */
	public final static String buildUpdateAPKPath() {
		String path = null;
		if (!SdCardUtils.isSdCardExist() && fileDir != null && fileDir.exists()) {
			path = fileDir.toString()+"/";
		} else {
			path = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(), APP_NAME);
			 File f = new File(path);
			 if (!f.exists()) {
				 f.mkdirs();
			 }
		}
		return path;
	}
	
	/**
	 * This builder and the next two delegate to the edition, so the value depends on what
	 * SCHOOL_TYPE holds at call time.
	 */
	public final static String buildFriendInviteUrl() {
		return SCHOOL_TYPE.getFriendInviteUrl();
	}
	
	public final static String buildUpdateAPKUrl(String baseUrl) {
		return SCHOOL_TYPE.getUpdateAPKUrl(baseUrl);
	}
	
	public final static String buildHomepageUrl() {
		return SCHOOL_TYPE.getHomepageUrl();
	}
	
	/**
	 * host is expected to end with a slash, and userId goes in the path unencoded.
	 */
	public final static String buildUpLoadFileUrl(String host, String userId) {
		return host +"services/lexin/user/" + userId + "/class/lib/save";
	}
	
	/**
	 * Path order is user id, forum id, then ref id; both longs are written in decimal.
	 */
	public final static String buildUpLoadGroupFileUrl(String host, String userId, long forumId, long refId) {
		return host + "services/lexin/forum/" + userId + "/" + forumId + "/" + refId+ "/lib/save";
	}
	
	public final static String buildUpLoadWeikeUrl(String host, String courseId) {
		return host + "services/lexin/course/" + courseId + "/uploadSmallClass";
	}
	
	public final static String buildShareUrl(String baseUrl, String dynamicId) {
		String url = "";
		// Every occurrence of "https" in baseUrl is replaced, not only the scheme, so a base that
		// used https always yields an http share link. A null baseUrl throws NullPointerException
		// here.
		if(baseUrl.contains("https")){
			baseUrl = baseUrl.replaceAll("https", "http");
		}
		// The key is the upper-case MD5 of dynamicId followed by a fixed salt. A slash is inserted
		// before feed/share, and dynamicId is not URL-encoded.
		url = baseUrl + "/feed/share/"+dynamicId + "?key=" + MD5.encode(dynamicId +"KEY_SALT_PLACEHOLDER").toUpperCase();
		return url;
	}
	
	public static String getDefaultLanucherBitmapPath(Context context) {
		// The file name is the picture folder, the edition value and a fixed name joined with no
		// separator. If the file is missing, the share_default drawable is decoded and written
		// through BitmapUtils, with the folder plus edition value as the directory part and the
		// fixed name as the file. The path is returned either way, so a failed decode or write
		// leaves it naming a file that does not exist.
		String buildPicPath = Constants.buildPicturePath()+SCHOOL_TYPE.getValue()+"deflauncher0001";
		if(!FileUtils.isFileExist(buildPicPath)){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default);
			if(bitmap != null){
				BitmapUtils.persistImageToSdCard(Constants.buildPicturePath()+SCHOOL_TYPE.getValue(), "deflauncher0001", bitmap);
			}
		}
		return buildPicPath ;
	}
	
	public static final String buildAvatarUrl4LeXue(String baseUrl, String photoId) {
		// Unlike the account avatar builders, a slash is added before open/ and the id goes in the
		// query rather than the path.
		return baseUrl + "/open/userAvatar.do?userId="+photoId;
	}
	
	public static final String buildAvatarUrl(String baseUrl, String photoId) {
		return baseUrl + "account/"+photoId+"/avatar?default=false&size=big";
	}
	
	/**
	 * Builds the same account avatar URL as buildAvatarUrl, but reads the base from SettingManager
	 * at call time instead of taking it as an argument.
	 */
	public static final String buildChatAvatarUrl(CharSequence userId) {
		StringBuilder builder = new StringBuilder(256);
		
		builder.append(SettingManager.getBaseUrl())
		.append("account/")
		.append(userId)
		.append("/avatar?default=false&size=big");
		
		return builder.toString();
	}
	
	/**
	 * Forum avatars use the forum/ path with the same size and default query as account avatars.
	 */
	public static final String buildGroupAvatarUrl(String baseUrl, String photoId) {
		return baseUrl + "forum/"+photoId+"/avatar?default=false&size=big";
	}

	public static final String buildBigAvatarUrl(String baseUrl, String photoId) {
		return baseUrl + "account/"+photoId+"/avatar"+
				"?size=big&default=false"; 
	}
	
	public static final String buildOriginalBigAvatarUrl(String baseUrl, String photoId) {
		return baseUrl + "account/"+photoId+"/avatar"+
				"?size=originalBig&default=false";
	}
	
	public static final String buildLoadBgViewUrl(String baseUrl, String photoId) {
		return baseUrl + "space/"+photoId+"/frontcover";
	}

	public static final String buildLoadChannelWebUrl(String host, String forumId) {
		return host + "forum/bbs/thread/"+forumId+"/index";
	}
	
	public static final String buildPayForVIPResourceUrl(String host) {
		// The forward path is encoded once here because buildSSO appends forwardUrl exactly as
		// given. The one-argument URLEncoder.encode uses the platform default charset.
		String forwardUrl = URLEncoder.encode("/rc/pay/resource?from=pad");
		return buildSSO(host, forwardUrl);
	}
	
	/**
	 * The deepest folder of the picture tree, under origin/crop, with the same SD-or-fileDir
	 * choice and folder creation only on the SD branch.
	 */
	public static String buildCropCachPath(){
		String buildPicPath = null;
		if(!SdCardUtils.isSdCardExist() && fileDir != null && fileDir.exists()) {
			buildPicPath = fileDir.toString() + "/images/pictures/origin/crop/";
		} else {
			buildPicPath = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(),APP_NAME,IMAGES,"pictures","origin","crop");
			File f = new File(buildPicPath);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return buildPicPath ;
	}

	public static final String buildLoadTimeWebUrl(String host, String userId, String date, String parentClassId) {
		// Only a leading "https" is rewritten, and replaceFirst touches just that first
		// occurrence, so the rest of the host is left as it was.
		if(host.startsWith("https")){
			host = host.replaceFirst("https", "http");
		}
		// userId and date go in unencoded. uid u1 and date d with an empty parentClassId give host
		// plus app/courseSchedule?uid=u1&date=d; a class id c1 adds &classId=c1.
		String url = host + "app/courseSchedule?uid="+userId+"&date="+date;
		if(!StringUtils.isEmpty(parentClassId)){
			url +="&classId="+parentClassId;
		}
		return url;
	}

	public static MediaRecorder buildMediaRecorder(String path) throws Exception {
		// Setter order follows MediaRecorder's state rules: audio source before output format,
		// then encoder and output file; putting them in another order throws
		// IllegalStateException. The recorder comes back configured but not prepared, so the
		// caller must call prepare() and start(), and release() when done. AMR-NB at 8000 Hz
		// matches ARM_AUDIO_QUENTITY_LOW.
		MediaRecorder recorder = new MediaRecorder();
		recorder.reset();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setAudioSamplingRate(ARM_AUDIO_QUENTITY_LOW);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		return recorder;
	}

	public static String buildTempPicturePath() {
		// Same folder as the SD branch of buildPicturePath, but always on the SD card. There is no
		// fileDir fallback, even when no card is present.
		String path = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(), APP_NAME, IMAGES, "pictures");
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	public static String buildSSO(String host, String forwardUrl) {
		StringBuilder builder = new StringBuilder(256);
		
		// A fresh UUID on each call makes every link different, even for the same user and forward
		// path.
		String rand = StringUtils.getUUID();
		
		String md5md5 = null;
		
		// The server time saved in preferences is preferred; when it is absent, the device's
		// current day from DateUtils.formatDay is used instead.
		String serStr = AppContext.getSharedPreferenceUtils().getString(Constants.KEY_SERVER_TIME,"");
		
		if (StringUtils.isEmpty(serStr)) {
			serStr = DateUtils.formatDay(new Date());
		}

		// The hash input uses the raw username, server time, rand and a fixed salt, while the URL
		// carries the username through Uri.encode. Spaces and non-ASCII characters are therefore
		// escaped only in the link, not in the hashed text.
		String username = AppContext.getSharedPreferenceUtils().getString(Constants.KEY_SERVER_USERNAME,"");
		StringBuilder sb = new StringBuilder();
		sb.append(username)
			.append(serStr)
			.append(rand)
			.append("KEY_SALT_PLACEHOLDER");
		md5md5 = MD5.encode(sb.toString());
		
		builder.append(host)
		.append("api/autologin?key=")
		.append(md5md5.toUpperCase())
		.append("&username=")
		.append(Uri.encode(username))
		.append("&rand=")
		.append(rand);
		
		// forwardUrl is appended only when non-empty and is not encoded here;
		// buildPayForVIPResourceUrl encodes its path before passing it in.
		if(!TextUtils.isEmpty(forwardUrl)){
			builder.append("&forwardUrl=")
			.append(forwardUrl);
		}
		
		return builder.toString();
	}
	
	/**
	 * 获取资源加速地址 
	 * @param url
	 * @return
	 */
	public final static String getCDNUrl(String url) {
		// A url that begins with "http", https included, is returned unchanged. Anything else is
		// treated as a path and put after the VFS URL with no separator added, so either the path
		// or the VFS URL must supply the slash. A null url throws NullPointerException, and a null
		// VFS URL with a relative path gives a string starting with "null".
		String vfsUrl = AppContext.getInstance().getVfsUrl();
       if(url.startsWith("http")){
		   return url;
		}else {
			return vfsUrl+url;
		}
	}
	
	public static String getChatResBmUrl(String uri) {
		String url = null;
		// Returns null for null or empty input. Otherwise it returns the image loader's
		// memory-cache key for this URI at size Integer.MAX_VALUE by Integer.MAX_VALUE.
		if (TextUtils.isEmpty(uri)) {
			return url;
		}
		url = MemoryCacheUtils.generateKey(uri, new ImageSize(
                Integer.MAX_VALUE, Integer.MAX_VALUE));
		return url;
	}
	
	/**
	 * 判断是否禁用微信分享
	 * 
	 * @return
	 */
	public static boolean noWechatShare() {
		// True only for the 22 editions listed. Any other edition, NORMAL and APPSTORE included,
		// keeps WeChat sharing on. The result depends on SCHOOL_TYPE alone and never reads
		// preferences.
		if (SCHOOL_TYPE == CustomVersion.MMJY
				|| SCHOOL_TYPE == CustomVersion.BJ8Z
				|| SCHOOL_TYPE == CustomVersion.JXT
				|| SCHOOL_TYPE == CustomVersion.SXJYZY		
				|| SCHOOL_TYPE == CustomVersion.HSZYD
				|| SCHOOL_TYPE == CustomVersion.BJZXX
				|| SCHOOL_TYPE == CustomVersion.BJSYEX
				|| SCHOOL_TYPE == CustomVersion.FCD
				|| SCHOOL_TYPE == CustomVersion.HDERXIAO
				|| SCHOOL_TYPE == CustomVersion.FTEDU
				|| SCHOOL_TYPE == CustomVersion.CDSSZX
				|| SCHOOL_TYPE == CustomVersion.WHSGGWX
				|| SCHOOL_TYPE == CustomVersion.BEIJINGZX
				|| SCHOOL_TYPE == CustomVersion.HDQJKYJY
				|| SCHOOL_TYPE == CustomVersion.SCSJYZX
				|| SCHOOL_TYPE == CustomVersion.SHENZHENJXT
				|| SCHOOL_TYPE == CustomVersion.CYHL
				|| SCHOOL_TYPE == CustomVersion.CDPTSXQ
				|| SCHOOL_TYPE == CustomVersion.CDQZ
				|| SCHOOL_TYPE == CustomVersion.GANJIAOYUN
				|| SCHOOL_TYPE == CustomVersion.FZJQ
				|| SCHOOL_TYPE == CustomVersion.XFNORMAL) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否需要加载服务器开机页
	 * @return
	 */
	public static boolean isLoadServerSplash() {
		// Inverted check: the 21 listed editions return false, and every edition not listed,
		// NORMAL included, returns true.
		if( SCHOOL_TYPE == CustomVersion.DAXING
				|| SCHOOL_TYPE == CustomVersion.HSZYD
				|| SCHOOL_TYPE == CustomVersion.BJZXX
				|| SCHOOL_TYPE == CustomVersion.BJSYEX
				|| SCHOOL_TYPE == CustomVersion.BJ8Z
				|| SCHOOL_TYPE == CustomVersion.FTEDU
				|| SCHOOL_TYPE == CustomVersion.CDSSZX
				|| SCHOOL_TYPE == CustomVersion.WHSGGWX
				|| SCHOOL_TYPE == CustomVersion.BEIJINGZX
				|| SCHOOL_TYPE == CustomVersion.HDQJKYJY
				|| SCHOOL_TYPE == CustomVersion.FCD
				|| SCHOOL_TYPE == CustomVersion.SCSJYZX
				|| SCHOOL_TYPE == CustomVersion.CDPTSXQ
				|| SCHOOL_TYPE == CustomVersion.SHENZHENJXT
				|| SCHOOL_TYPE == CustomVersion.CYHL
				|| SCHOOL_TYPE == CustomVersion.CDQZ
				|| SCHOOL_TYPE == CustomVersion.XFNORMAL
				|| SCHOOL_TYPE == CustomVersion.SYC_NORMAL
				|| SCHOOL_TYPE == CustomVersion.APPSTORE
				|| SCHOOL_TYPE == CustomVersion.GANJIAOYUN
				|| SCHOOL_TYPE == CustomVersion.FZJQ) {
			return false;
		}
		return true;
	}
	
	/**
	 * 判断是否加载学习页面
	 * @return
	 */
	public static boolean isLoadLearningView() {
		// HSZYD is the only edition that skips the learning view.
		if( SCHOOL_TYPE == CustomVersion.HSZYD) {
			return false;
		}
		return true;
	}
	
	/**
	 * Cached auth type, null until initAppVersion runs or isXunFeiVersion fills it with the
	 * edition default. isXunFeiVersion and isXFNormal share it, so whichever of them fills it
	 * first decides what the other sees.
	 */
	private static AppVersion appVersion;
	
	public static void initAppVersion() {
		// Re-reads the stored auth type on every call and overwrites the cache, so calling it
		// after login picks up a new value. If valueOfName yields null, the cache becomes null
		// again.
		String authTypestr = AppContext.getSharedPreferenceUtils().getString(KEY_AUTH_TYPE);
		appVersion = AppVersion.valueOfName(authTypestr);
	}
	
	/**
	 * 判断是否是科大讯飞版本
	 * @return
	 */
	public static boolean isXunFeiVersion() {
		//根据登录接口返回的是否合作类型区分合作版本
		if (appVersion==null) {
			// Fills the cache lazily: first from the stored auth type, and if that yields null,
			// from the edition's own default via getAuthType. Once filled this way, later calls
			// skip preferences until initAppVersion is called again.
			initAppVersion();
			if (appVersion == null) {
				appVersion = SCHOOL_TYPE.getAuthType();
			}
		}
		// Needs both the iFlytek auth type and one of the twelve listed editions. DAXING with a
		// stored auth type other than I_FLY_TEK returns false, and so does the iFlytek type under
		// an edition that is not listed.
		if (appVersion == AppVersion.I_FLY_TEK
				&& (SCHOOL_TYPE == CustomVersion.JXT
				|| SCHOOL_TYPE == CustomVersion.XFNORMAL
				|| SCHOOL_TYPE == CustomVersion.SHENZHENJXT
				|| SCHOOL_TYPE == CustomVersion.CYHL
				|| SCHOOL_TYPE == CustomVersion.SCSJYZX
				|| SCHOOL_TYPE == CustomVersion.SYC_NORMAL
				|| SCHOOL_TYPE == CustomVersion.BEIJINGZX
				|| SCHOOL_TYPE == CustomVersion.APPSTORE
				|| SCHOOL_TYPE == CustomVersion.FTEDU
				|| SCHOOL_TYPE == CustomVersion.DAXING
				|| SCHOOL_TYPE == CustomVersion.GANJIAOYUN
				|| SCHOOL_TYPE == CustomVersion.FZJQ)) {
			//科大讯飞普通版本
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否是科大讯飞云平台普通版本
	 * 
	 * @return
	 */
	public static boolean isXFNormal() {
		// Here there is no edition default. If preferences give no auth type, the cache stays
		// null, the method returns false, and the next call reads preferences again. A value
		// cached earlier by isXunFeiVersion is used as it stands.
		if (appVersion == null) {
			initAppVersion();
		}
		// Same edition list as isXunFeiVersion without JXT, so a JXT build with the iFlytek auth
		// type counts for isXunFeiVersion but not for this check.
		if (appVersion == AppVersion.I_FLY_TEK
				&& (SCHOOL_TYPE == CustomVersion.XFNORMAL
				|| SCHOOL_TYPE == CustomVersion.SHENZHENJXT
				|| SCHOOL_TYPE == CustomVersion.CYHL
				|| SCHOOL_TYPE == CustomVersion.SCSJYZX
				|| SCHOOL_TYPE == CustomVersion.SYC_NORMAL
				|| SCHOOL_TYPE == CustomVersion.BEIJINGZX
				|| SCHOOL_TYPE == CustomVersion.APPSTORE
				|| SCHOOL_TYPE == CustomVersion.FTEDU
				|| SCHOOL_TYPE == CustomVersion.DAXING
				|| SCHOOL_TYPE == CustomVersion.GANJIAOYUN
				|| SCHOOL_TYPE == CustomVersion.FZJQ)) {
			// 科大讯飞普通版本
			return true;
		}
		return false;
	}
	
	
	/**
	 * Edition-only form of isXunFeiVersion: the same twelve editions, with no auth-type check. It
	 * never touches preferences and can be true where isXunFeiVersion is false.
	 */
	public static boolean isXfAppStart() {
		if ((SCHOOL_TYPE == CustomVersion.JXT
				|| SCHOOL_TYPE == CustomVersion.XFNORMAL
				|| SCHOOL_TYPE == CustomVersion.SHENZHENJXT
				|| SCHOOL_TYPE == CustomVersion.CYHL
				|| SCHOOL_TYPE == CustomVersion.SCSJYZX
				|| SCHOOL_TYPE == CustomVersion.SYC_NORMAL
				|| SCHOOL_TYPE == CustomVersion.BEIJINGZX
				|| SCHOOL_TYPE == CustomVersion.APPSTORE
				|| SCHOOL_TYPE == CustomVersion.FTEDU
				|| SCHOOL_TYPE == CustomVersion.DAXING
				|| SCHOOL_TYPE == CustomVersion.GANJIAOYUN
				|| SCHOOL_TYPE == CustomVersion.FZJQ)) {
			return true;
		}
		return false;
	}
}
