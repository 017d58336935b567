/*
 * Holds one school's configuration as a plain object that Gson fills from JSON; getters and
 * setters only store and return values. Each field name is also its JSON key, except jwtToken,
 * which @SerializedName ties to the key jwt_token. Renaming any other field therefore silently
 * changes which key it reads. Many switches arrive as strings or ints with 0 and 1 meanings rather
 * than as booleans, so callers must compare against the encoding each field uses.
 */
package cn.com.belterix.clover.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 学校配置
 */
public class Configs {

	/**
	 * The snake-case name is kept because it is the JSON key, and its getter and setter follow the
	 * same spelling.
	 */
	private String platform_token;
	private String vsfurl;//短视频链接上传地址
	private String port;
	private String tgt;
	private String showFcb;
	@SerializedName("jwt_token")
	@Expose
	private String jwtToken;
	private String inviteCode;//班级邀请码
	private String fleafVersion;//校园社区定制版本
	
	private String fleafXmppIP;
	private String fleafXmppPort;
	private String fleafXmppServer;

	private String campusNotice;  //校园简报
	/**
	 * No parsing happens here; the value is kept as the raw string.
	 */
	private String charge;  //保留字段  是否有后缀 m  含有 m 的movie本地有
	/**
	 * Kept as one string holding the set of tab names; splitting it into separate tabs is left to
	 * the code that reads it.
	 */
	private String hideTab;  //需要隐藏的 tab 集合   mine-我的  discover-发现  group-分组
	/**
	 * This 0/1 flag arrives as a string, so compare it with "1" rather than testing a number.
	 */
	private String isParentViewParent;  //家长能否查看父母信息 :0：不能 1：能
	private String defaultDisplayTab;  //应用设置默认主页面   basalActivity-首页  mine-我的  discover-发现  group-分组
	/**
	 * This flag is string-encoded like isParentViewParent, while similar switches such as
	 * canModifyPwd are ints.
	 */
	private String canBindAccount; // 账号是否绑定:0 不能绑定 1 能绑定
	private String classNoticeSms;
	private String schoolNoticeSms;
	private String noticeSmsUser;
	private String courseAmount;
	/**
	 * When the key is absent the field stays 0, which by the encoding above means the password
	 * cannot be changed.
	 */
	private int canModifyPwd;  //表示校园密码是否可修改--0表示不能修改  1表示能修改
	/**
	 * These counts are stored only; nothing in this class compares any text length against them.
	 */
	private int noticeContentCounter;//通知内容字数统计
	private int noticeTitleCounter;//通知标题字数统计
	/**
	 * Starts as true. Gson creates the object through the implicit no-arg constructor, so this
	 * default survives when the JSON leaves out the key.
	 */
	private boolean openReg = true;//是否开放注册
	/**
	 * A missing key leaves the field at 0, the initial state.
	 */
	private int authStatus;//(0:初始状态,1:认证成功,2:认证失败)
	private int isSupportAccountModify;//（0:不支持修改兼职帐号）（1:支持修改兼职帐号）
	private int canJoinClass;//是否可以加入班级
	private int isSchoolManagementNotice;//X51权限，是否是学校管理员
	private int essayDefaultPerm;//求助是否能选择学校好友

	/**
	 * These permission switches are real booleans and stay false when their keys are missing.
	 */
	private boolean personReply;//私信权限
	private boolean groupReply;//讨论组权限
	private boolean createForum;
	private boolean publishEssay;
	private boolean createClass;

	/**
	 * The field name, not the accessor name, is the JSON key. The key is therefore isCloudSchool,
	 * while the accessors are named isCloudSchool and setCloudSchool.
	 */
	private boolean isCloudSchool;//是否为云校园版

	private boolean schoolNotice;
	
	/**
	 * Defaults to true for the same reason as openReg.
	 */
	private boolean newStructCourse = true;
	
	public String getJwtToken()
	{
		return this.jwtToken;
	}
	
	public void setJwtToken(String token)
	{
		this.jwtToken = token;
	}
	
	public int getIsSchoolManagementNotice() {
		return isSchoolManagementNotice;
	}

	public void setIsSchoolManagementNotice(int isSchoolManagementNotice) {
		this.isSchoolManagementNotice = isSchoolManagementNotice;
	}

	public String getFleafXmppIP() {
		return fleafXmppIP;
	}
	public void setFleafXmppIP(String fleafXmppIP) {
		this.fleafXmppIP = fleafXmppIP;
	}
	public String getFleafXmppPort() {
		return fleafXmppPort;
	}
	public void setFleafXmppPort(String fleafXmppPort) {
		this.fleafXmppPort = fleafXmppPort;
	}
	public String getFleafXmppServer() {
		return fleafXmppServer;
	}
	public void setFleafXmppServer(String fleafXmppServer) {
		this.fleafXmppServer = fleafXmppServer;
	}
	public String getShowFcb() {
		return showFcb;
	}

	public void setShowFcb(String showFcb) {
		this.showFcb = showFcb;
	}
	
	
		public int getIsSupportAccountModify() {
		return isSupportAccountModify;
	}

	public void setIsSupportAccountModify(int isSupportAccountModify) {
		this.isSupportAccountModify = isSupportAccountModify;
	}
	
	//默认显示主菜单的Tab项
	public String getDefaultDisplayTab() {
		return defaultDisplayTab;
	}
	
	public void setDefaultDisplayTab(String defaultDisplayTab) {
		this.defaultDisplayTab = defaultDisplayTab;
	}
	
	//需要隐藏的Tab项
	public String getHideTab() {
		return hideTab;
	}
	
	public void setHideTab(String hideTab) {
		this.hideTab = hideTab;
	}
	
	
	public String getTgt() {
		return tgt;
	}
	
	public void setTgt(String tgt) {
		this.tgt = tgt;
	}
	public String getCampusNotice() {
		return campusNotice;
	}

	public void setCampusNotice(String campusNotice) {
		this.campusNotice = campusNotice;
	}
	

	public int getCanModifyPwd() {
		return canModifyPwd;
	}

	public void setCanModifyPwd(int canModifyPwd) {
		this.canModifyPwd = canModifyPwd;
	}
	
	//通知仔内容的统计字数
	public int getNoticeContentCounter() {
		return noticeContentCounter;
	}

	public void setNoticeContentCounter(int noticeContentCounter) {
		this.noticeContentCounter = noticeContentCounter;
	}
	
	//通知仔标题的统计字数
	public int getNoticeTitleCounter() {
		return noticeTitleCounter;
	}

	public void setNoticeTitleCounter(int noticeTitleCounter) {
		this.noticeTitleCounter = noticeTitleCounter;
	}
	
	/**
	 * 能否加入班级
	 * 0：不能加入 1：能加入
	 */
	public int getCanJoinClass() {
		return canJoinClass;
	}
	public void setCanJoinClass(int canJoinClass) {
		this.canJoinClass = canJoinClass;
	}
	
	public String getCanBindAccount() {
		return canBindAccount;
	}
	
	public void setCanBindAccount(String canBindAccount) {
		this.canBindAccount = canBindAccount;
	}
	
	

	public String getIsParentViewParent() {
		return isParentViewParent;
	}

	public void setIsParentViewParent(String isParentViewParent) {
		this.isParentViewParent = isParentViewParent;
	}

	/**
	 * 开放注册
	 */
	public boolean isOpenReg() {
		return openReg;
	}

	public void setOpenReg(boolean openReg) {
		this.openReg = openReg;
	}

	public String getNoticeSmsUser() {
		return noticeSmsUser;
	}

	public void setNoticeSmsUser(String noticeSmsUser) {
		this.noticeSmsUser = noticeSmsUser;
	}

	/**
	 * 获取身份验证状态
	 * @return (0:初始状态,1:认证成功,2:认证失败)
	 */
	public int getAuthStatus() {
		return authStatus;
	}

	/**
	 * 设置身份验证状态
	 * @param authStatus (0:初始状态, 1:认证成功, 2:认证失败)
	 */
	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public int getEssayDefaultPerm() {
		return essayDefaultPerm;
	}

	public void setEssayDefaultPerm(int essayDefaultPerm) {
		this.essayDefaultPerm = essayDefaultPerm;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getFleafVersion() {
		return fleafVersion;
	}

	public void setFleafVersion(String fleafVersion) {
		this.fleafVersion = fleafVersion;
	}

	public boolean isPersonReply() {
		return personReply;
	}

	public void setPersonReply(boolean personReply) {
		this.personReply = personReply;
	}

	public boolean isGroupReply() {
		return groupReply;
	}

	public void setGroupReply(boolean groupReply) {
		this.groupReply = groupReply;
	}

	public boolean isSchoolNotice() {
		return schoolNotice;
	}

	public void setSchoolNotice(boolean schoolNotice) {
		this.schoolNotice = schoolNotice;
	}

	public boolean isNewStructCourse() {
		return newStructCourse;
	}

	public void setNewStructCourse(boolean newStructCourse) {
		this.newStructCourse = newStructCourse;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getCourseAmount() {
		return courseAmount;
	}

	public void setCourseAmount(String courseAmount) {
		this.courseAmount = courseAmount;
	}

	public boolean isCreateForum() {
		return createForum;
	}

	public void setCreateForum(boolean createForum) {
		this.createForum = createForum;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public boolean isPublishEssay() {
		return publishEssay;
	}

	public void setPublishEssay(boolean publishEssay) {
		this.publishEssay = publishEssay;
	}

	public String getVsfurl() {
		return vsfurl;
	}

	public void setVsfurl(String vsfurl) {
		this.vsfurl = vsfurl;
	}

	public boolean isCreateClass() {
		return createClass;
	}

	public void setCreateClass(boolean createClass) {
		this.createClass = createClass;
	}

	public boolean isCloudSchool() {
		return isCloudSchool;
	}

	public void setCloudSchool(boolean isCloudSchool) {
		this.isCloudSchool = isCloudSchool;
	}

	public String getPlatform_token() {
		return platform_token;
	}

	public void setPlatform_token(String platform_token) {
		this.platform_token = platform_token;
	}

	/**
	 * 获得学校通知仔短信的值
	 */
	public String getSchoolNoticeSms() {
		return schoolNoticeSms;
	}

	/**
	 * 设置学校通知仔短信的值
	 */
	public void setSchoolNoticeSms(String schoolNoticeSms) {
		this.schoolNoticeSms = schoolNoticeSms;
	}

	/**
	 * 获得班级通知仔短信的值
	 */
	public String getClassNoticeSms() {
		return classNoticeSms;
	}

	/**
	 * 设置班级通知仔短信的值
	 */
	public void setClassNoticeSms(String classNoticeSms) {
		this.classNoticeSms = classNoticeSms;
	}
}
