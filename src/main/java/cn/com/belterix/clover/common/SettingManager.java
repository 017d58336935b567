/*
 * Reads and writes user and app settings through a SharedPreferenceUtils store given to the
 * constructor. Many keys are scoped to the logged-in user by joining the host id from AppContext
 * to a fixed prefix or suffix. The message-forward flag, the uuid and the static base URL are
 * cached in fields after their first read, while the list offsets and positions are held only in
 * memory. saveLoginInfos stores the login profile, recomputes the app version and, when configs
 * are present, sets up TabManager and calls saveLoginConfig, which also passes the ticket to
 * TgtManager and resets the XMPP tool. Several methods are check-and-update throttles that store
 * the current time whenever they return true.
 */
package cn.com.belterix.clover.common;

import android.text.TextUtils;

import cn.com.belterix.account.Account;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.tab.TabManager;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.enums.AppVersion;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingManager {

	public static final int VIEW_CONTACT_STATE = 2;// 通讯录设置

	public static final String SHOW_GUIDE_KEY_SUFFIX = "_g";
	
	public static final String SCHOOL_AUDIT_KEY_SUFFIX = "_a";
	
	public static final String XIAONA_SPLASH_SUFFIX = "_xiaona_splash";

	public static final int FR_NOTICE = 1;

	private static final String KEY_FORWARD_FLAG = "forward_flag_";
	
	private static final String KEY_UUID = "uuid_";


	public static final String KEY_LAST_DELETE_TIME = "last_delete_time";

	private static final String WEEK_CALENDAR   = "cal_type";


    private static final String KEY_TWEET_VERSION = "tweet_version";
	/**
	 * Set to true by compareVersion when the server's tweet version differs from the stored one;
	 * this class only ever sets it to true.
	 */
	public boolean forceRefreshTweet;

	private SharedPreferenceUtils prefer;

	/**
	 * A positive cached value is returned directly; otherwise the per-user value is loaded. A
	 * stored 0 is therefore read from preferences again on every call.
	 */
	public int getMsgForwardFlag() {
		if(msgForwardFlag > 0) return msgForwardFlag;
		String currentUId = AppContext.getInstance().getHost().getId();
		msgForwardFlag = prefer.getInt(KEY_FORWARD_FLAG + currentUId);
		return msgForwardFlag;
	}
	
	/**
	 * The uuid is stored prefixed with the day string, so it is valid only on the day it was
	 * saved. Example: saved as the day followed by abc; on the same day the stored text contains
	 * the day, every occurrence of it is stripped, and abc is cached and returned. On a later day
	 * the key is removed and null is returned.
	 */
	public String getUuid(){
		if(!TextUtils.isEmpty(uuid))	return uuid;
		String currentUId = AppContext.getInstance().getHost().getId();
		String temp = prefer.getString(KEY_UUID + currentUId);
		if(TextUtils.isEmpty(temp)){
			return null;
		}
		String date = DateUtils.formatDay(new Date());
		if(temp.contains(date)){
			uuid = temp.replace(date, "");
			return uuid;
		}
		prefer.remove(KEY_UUID + currentUId);
		return null;
	}
	
	/**
	 * Writes today's day string followed by the uuid. The cached uuid field is not updated here,
	 * so a value cached earlier keeps being returned by getUuid.
	 */
	public void putUuid(String uuid){
		String currentUId = AppContext.getInstance().getHost().getId();
		String date = DateUtils.formatDay(new Date());
		prefer.put(KEY_UUID + currentUId, date + uuid);
	}
	
	private String uuid;
	
	/**
	 * Empty input is ignored. Any difference from the stored version, including when none is
	 * stored yet, saves the new version and sets forceRefreshTweet.
	 */
	public void compareVersion(String version){
		if(TextUtils.isEmpty(version))	return ;
		String v2 = prefer.getString(KEY_TWEET_VERSION);
		if(!version.equals(v2)){
			prefer.put(KEY_TWEET_VERSION, version);
			forceRefreshTweet = true;
		}
	}
	
	

	/**
	 * Changes only the in-memory value; the boolean overload is the one that persists.
	 */
	public void setMsgForwardFlag(int msgForwardFlag) {
		this.msgForwardFlag = msgForwardFlag;
	}

	/**
	 * Rebuilds the flag from zero as a bitmask of HAVE_ bits, then saves it for the current user.
	 * Example: letter and yunNotice true, the rest false, gives 0x01 | 0x10 = 0x11 = 17.
	 */
	public void setMsgForwardFlag(boolean letter, boolean yunNoticeLetter, boolean filePush,
			boolean yunFilePush, boolean yunNotice, boolean xfWork, boolean checkPhysElective, boolean calendarClass
			,boolean isJyyp) {
		this.msgForwardFlag = 0;
		if (letter)
			msgForwardFlag |= HAVE_LETTER;
		if (yunNoticeLetter)
			msgForwardFlag |= HAVE_YUN_LETTER;
		if (filePush)
			msgForwardFlag |= HAVE_DISK;
		if (yunFilePush)
			msgForwardFlag |= HAVE_YUN_DISK;
		if (yunNotice)
			msgForwardFlag |= HAVE_YUN_NOTICE;
		if (xfWork)
			msgForwardFlag |= HAVE_XF_HOMEWORK;
		if (checkPhysElective)
			msgForwardFlag |= HAVE_SPHY;
		if (calendarClass)
			msgForwardFlag |= HAVE_CLS_TABLE;
		if (isJyyp){
			msgForwardFlag |= HAVE_JYYP;
		}
		String currentUId = AppContext.getInstance().getHost().getId();
		prefer.put(KEY_FORWARD_FLAG + currentUId, msgForwardFlag);
	}

	/**
	 * Returns true at most once per 24 hours and stores the current time when it does. A missing
	 * timestamp (0) counts as due, so the first call returns true. 24 * 3600 * 1000 = 86,400,000
	 * ms, which fits in an int.
	 */
	public boolean needClearMsg() {
		long oldTime = prefer.getLong(KEY_LAST_DELETE_TIME);
		long nowTime = System.currentTimeMillis();
		if (oldTime != 0) {
			if (nowTime - oldTime > (24 * 3600 * 1000)) {
				prefer.put(KEY_LAST_DELETE_TIME, nowTime);
				return true;
			} else {
				return false;
			}
		} else {
			prefer.put(KEY_LAST_DELETE_TIME, nowTime);
			return true;
		}
	}

	public boolean isWeekCalendar() {
		return prefer.getBoolean(WEEK_CALENDAR);
	}

	public void setWeekCalendarVis(boolean visible) {
		prefer.put(WEEK_CALENDAR, visible);
	}


	/**
	 * The offset and visible-position pairs below are kept only in memory and are lost when this
	 * instance goes away.
	 */
	public int getNoticeTopOffet() {
		return noticeTopOffet;
	}

	public void setNoticeTopOffet(int noticeTopOffet) {
		this.noticeTopOffet = noticeTopOffet;
	}

	public int getTweetTopOffet() {
		return tweetTopOffet;
	}

	public void setTweetTopOffet(int tweetTopOffet) {
		this.tweetTopOffet = tweetTopOffet;
	}

	public int getNoticeVisPos() {
		return noticeVisPos;
	}

	public void setNoticeVisPos(int noticeVisPos) {
		this.noticeVisPos = noticeVisPos;
	}

	public int getTweetVisPos() {
		return tweetVisPos;
	}

	public void setTweetVisPos(int tweetVisPos) {
		this.tweetVisPos = tweetVisPos;
	}

	public void setRefreshTag(int refreshTag) {
		this.refreshTag = refreshTag;
	}

	public int getRefreshTag() {
		return refreshTag;
	}

	/**
	 * Read lazily from the httpUtils bean on the first call and cached in a static field for all
	 * later calls.
	 */
	public static String getBaseUrl() {
		if (baseUrl == null) {
			HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy
					.getBean("httpUtils");
			baseUrl = httpUtils.getHost();
		}
		return baseUrl;
	}

	private int msgForwardFlag;
	private int noticeTopOffet;
	private int tweetTopOffet;

	private int noticeVisPos;
	private int tweetVisPos;
	private int refreshTag;

	private static String baseUrl;

	/**
	 * Each flag is a distinct single bit, from 0x01 up to 0x100, so they can be combined and
	 * tested independently in msgForwardFlag.
	 */
	public static final int HAVE_LETTER = 0x01;
	public static final int HAVE_YUN_LETTER = 0x02;
	public static final int HAVE_DISK = 0x04;
	public static final int HAVE_YUN_DISK = 0x08;
	public static final int HAVE_YUN_NOTICE = 0X10;
	public static final int HAVE_XF_HOMEWORK = 0X20;
	public static final int HAVE_SPHY = 0X40;
	public static final int HAVE_CLS_TABLE = 0X80;
	public static final int HAVE_JYYP = 0X100;

	public static final String KEY_ID_IS_RECORD = "i_s_r";
	public static final String KEY_RECORD_UID = "r_uid";

	public static final String KEY_FREE_TIME_DURATION = "free_time_duration";
	public static final String KEY_FREE_TIME_START = "free_time_start";

	public static final String COMMENT_SUFFIX = "_s";

	public SettingManager(SharedPreferenceUtils preferUtils) {
		this.prefer = preferUtils;
	}

	/**
	 * True when the user has a class, when the stored role equals 7, or when the stored auth
	 * status is 1.
	 */
	public boolean operAuthorVerify() {
		return isHaveClass() || prefer.getInt("key_role", -1) == 7 || isAuthTeacherAccount();
	}

	public boolean isAuthTeacherAccount(){
		return prefer.getInt("key_auth", 0) == 1;
	}
	public boolean isAdminAccount(String role) {
		return "system".equals(role) || "district".equals(role) || "admin".equals(role);
	}


	/**
	 * Needs both the publish permission written by saveLoginConfig and an app list string that
	 * does not contain classSquare.
	 */
	public boolean canPubEssay() {
		boolean canPub = prefer.getBoolean("key_publishEssay", false);
		String app = AppContext.getInstance().getApps();
		return canPub && !app.contains("classSquare");
	}

	public boolean isHaveSchoolNotice() {
		return prefer.getBoolean("hasSchoolNotice", false);
	}

	public boolean isDaXingVersion() {
		return Constants.SCHOOL_TYPE == CustomVersion.DAXING;
	}

	public boolean isHaveClass() {
		return !StringUtils.isEmpty(prefer.getString("key_class_id"));
	}

	public boolean isActivenessRank(int type, String appId) {
		return type == 1 && "class_activity".equals(appId);
	}

	public boolean isHaveSchool() {
		String curSchoolid = prefer.getString("key_user_school_id");
		return StringUtils.verfySchoolId(curSchoolid);

	}

	/**
	 * Only parents are checked: an empty relation or the generic parent literal fails. Users who
	 * are not parents always pass.
	 */
	public boolean validateRelation() {
		boolean flag = true;
		boolean isParent = AppContext.getInstance().getHost().isParent();
		if (isParent) {
			String relation = getString("key_relation");
			if (TextUtils.isEmpty(relation)
					|| "家长".equals(relation)) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * userType 1 stores one relation literal; every other value stores the other.
	 */
	public void saveRelation(int userType) {
		if (userType == 1) {
			putConfig("key_relation", "爸爸");
		} else {
			putConfig("key_relation", "妈妈");
		}
	}

	/**
	 * Keyed by the user id plus SCHOOL_AUDIT_KEY_SUFFIX; getApprovedSchool and resertSchoolApprove
	 * use the same key.
	 */
	public void recordSchoolApprove(String mask) {
		String uid = AppContext.getInstance().getHost().getId();
		putConfig(uid + SCHOOL_AUDIT_KEY_SUFFIX, mask);
	}

	public String getApprovedSchool() {
		String uid = AppContext.getInstance().getHost().getId();
		return getString(uid + SCHOOL_AUDIT_KEY_SUFFIX);
	}

	public void resertSchoolApprove() {
		String uid = AppContext.getInstance().getHost().getId();
		removeConfig(uid + SCHOOL_AUDIT_KEY_SUFFIX);
	}

	public String getString(String key) {
		return prefer.getString(key);
	}

	public String getString(String key, String defValue) {
		return prefer.getString(key, defValue);
	}

	public boolean getBoolean(String key) {
		return prefer.getBoolean(key);
	}

	/**
	 * A missing key reads as -1.
	 */
	public int getInt(String key) {
		return prefer.getInt(key, -1);
	}

	public long getLong(String key) {
		return prefer.getLong(key);
	}
	
	public void put(String key, Object value) {
		prefer.put(key, value);
	}

	public void remove(String key) {
		prefer.remove(key);
	}

	public void removeConfig(String name) {
		prefer.remove(name);
	}

	public void removeConfigs(String... names) {
		prefer.remove(names);
	}

	/**
	 * An unverified school id, including the default -1, returns false. Otherwise it returns true
	 * only when upTime is newer than the time stored under the school id plus _s, and then stores
	 * upTime. A repeated call with the same upTime therefore returns false.
	 */
	public boolean isSwitchSplash(long upTime) {
		String curSchoolid = prefer.getString("key_user_school_id", "-1");
		if (!StringUtils.verfySchoolId(curSchoolid)) {
			return false;
		}
		long old = prefer.getLong(curSchoolid + "_s");
		if(old < upTime){
			prefer.put(curSchoolid + "_s", upTime);
			return true;
		}
		return false;
	}

	/**
	 * Uses the same _s suffix as isSwitchSplash, but on the user id. Works as a two-minute
	 * throttle: on the first call, or after a gap over 120,000 ms, it stores now and returns true.
	 * Example: last refresh 90 s ago returns false and leaves the stored time unchanged.
	 */
	public boolean isRefreshNoticeList() {
		String currentUId = AppContext.getInstance().getHost().getId();
		String cTimeKey = currentUId + "_s";
		long oldTime = prefer.getLong(cTimeKey, -1);
		long now = System.currentTimeMillis();
		if (oldTime > 0) {
			long val = now - oldTime;
			long twoMin = 1000l * 60l * 2l;
			if (val > twoMin) {
				prefer.put(cTimeKey, now);
				return true;
			}
			return false;
		} else {
			prefer.put(cTimeKey, now);
			return true;
		}
	}

	/**
	 * Writes the profile fields and auth_type before calling Constants.initAppVersion. Configs are
	 * applied only when the dto carries them: TabManager is initialized first, org accounts then
	 * get setHideJXTab(true), and finally saveLoginConfig stores them.
	 */
	public void saveLoginInfos(ContactDTO dto){
		prefer.put("key_vfsUrl", dto.getVfsUrl());
		prefer.put("key_creditGet", dto.getCreditGet());
		prefer.put("key_creditLast", dto.getCreditLast());
		prefer.put("key_creditLevel", dto.getCreditLevel());
		prefer.put("key_mobile", dto.getMobile());
		prefer.put("key_email", dto.getEmail());
		prefer.put("confirmEmail", dto.getNeedConfirmEmail());
		prefer.put("key_school_name", dto.getSchoolName());
		prefer.put("key_user_school_id", dto.getSchoolId());
		prefer.put("key_account_name", dto.getUsername());
		prefer.put("key_relation", dto.getRelation());
		prefer.put("key_org", dto.isOrg());
		prefer.put("short_id", dto.getShortId());
		// An empty auth type stores null; changyan maps to the I_FLY_TEK version name, and every
		// other value maps to the CLOVER name.
		if(StringUtils.isEmpty(dto.getAuthType())){
			prefer.put("auth_type", null);
		}else{
			String type = dto.getAuthType();
			switch (type){
				case "changyan":
					prefer.put("auth_type", AppVersion.I_FLY_TEK.getName());
					break;
				default:
					prefer.put("auth_type", AppVersion.CLOVER.getName());
			}
		}
		Constants.initAppVersion();
		Configs configs = dto.getConfigs();
		if(configs != null) {

			TabManager.getInstance().init(configs);
			if(dto.isOrg()) {
				TabManager.getInstance().setHideJXTab(true);
			}
			saveLoginConfig(configs);
		}
	}

	/**
	 * Falls back to the app-wide preferences when this instance has none. Several string flags
	 * become booleans by comparing them to "1" and int flags by comparing to 1. Besides
	 * preferences, it hands the ticket to TgtManager, which also restarts its age clock, and
	 * resets XmppConnectTool with the new configs.
	 */
	public void saveLoginConfig(Configs configs) {
		if (prefer == null) {
			prefer = AppContext.getSharedPreferenceUtils();
		}
		prefer.put("key_createClass", configs.isCreateClass());
		prefer.put("key_createForum", configs.isCreateForum());
		prefer.put("key_publishEssay", configs.isPublishEssay());
		prefer.put("newStructCourse", configs.isNewStructCourse());
		prefer.put("hasSchoolNotice", configs.isSchoolNotice());
		prefer.put("fleaf_version", configs.getFleafVersion());
		prefer.put("inviteCode", configs.getInviteCode());
		prefer.put("key_is_free", configs.getNoticeSmsUser());
		prefer.put("key_perm", configs.getEssayDefaultPerm());
		prefer.put("key_auth", configs.getAuthStatus());
		prefer.put("key_open_reg", configs.isOpenReg());
		prefer.put("key_canBindAccount", "1".equals(configs.getCanBindAccount()));
		prefer.put("key_isParentViewParent", "1".equals(configs.getIsParentViewParent()));
		prefer.put("key_canJoinClass", 1 == configs.getCanJoinClass());
		prefer.put("canModifyPwd ", 1 == configs.getCanModifyPwd());
		prefer.put("key_campus_notice", "1".equals(configs.getCampusNotice()));
		prefer.put("key_isCloudSchool", configs.isCloudSchool());
		prefer.put("key_platform_token", configs.getPlatform_token());
		prefer.put("noticeContentLimit", configs.getNoticeContentCounter());
		prefer.put("noticeTitleLimit", configs.getNoticeTitleCounter());
		TgtManager.getInstance().saveTgt(configs.getTgt());
		prefer.put("key_alter_name", configs.getIsSupportAccountModify() == 1);
		prefer.put("key_show_fcb", "1".equals(configs.getShowFcb()));
		prefer.put("xIp", configs.getFleafXmppIP());
		prefer.put("schoolNoticeSms", configs.getSchoolNoticeSms());
		prefer.put("classNoticeSms", configs.getClassNoticeSms());
		prefer.put("jwtToken", configs.getJwtToken());
		prefer.put("key_is_school_management_notice", configs.getIsSchoolManagementNotice());
		XmppConnectTool.reset(configs);
	}

	public void putConfig(String key, Object value) {
		prefer.put(key, value);
	}

	/**
	 * Only the first user id is recorded; later calls change nothing until resetLoginStatus
	 * removes both keys.
	 */
	public void saveLoginStatus(String userId) {
		if (prefer.getBoolean(KEY_ID_IS_RECORD) == false) {
			prefer.put(KEY_RECORD_UID, userId);
			prefer.put(KEY_ID_IS_RECORD, true);
		}
	}

	public void resetLoginStatus() {
		prefer.remove(KEY_RECORD_UID);
		prefer.remove(KEY_ID_IS_RECORD);
	}

	/**
	 * Users without a verified school id are allowed; users with one need the key_open_reg flag.
	 */
	public boolean isOpenReg() {
		String curSchoolid = getString("key_user_school_id", "-1");
		return !StringUtils.verfySchoolId(curSchoolid) ||  prefer.getBoolean("key_open_reg");
	}

	/**
	 * All three conditions are needed: a verified school id in a build that is not DAXING, the
	 * teacher role, and the createClass permission.
	 */
	public boolean isCanCreateClass() {
		String curSchoolid = getString("key_user_school_id", "-1");
		boolean isWisdomScho = StringUtils.verfySchoolId(curSchoolid)
				&& Constants.SCHOOL_TYPE != CustomVersion.DAXING;
		boolean isTeacher = "teacher".equals(AppContext.getInstance()
				.getHostRole());
		return isWisdomScho && isTeacher && getBoolean("key_createClass");
	}

	public boolean isCanBoundAccount() {
		return prefer.getBoolean("key_canBindAccount");
	}

	public boolean isCloudSchool() {
		return prefer.getBoolean("key_isCloudSchool");
	}

	public boolean isValidName() {
		boolean res = true;
		String name = prefer.getString("key_name");
		if (TextUtils.isEmpty(name)) {
			res = false;
		}
		return res;
	}

	/**
	 * Same rule as isOpenReg, but it uses the join-class permission.
	 */
	public boolean isCanJoinClass() {
		String curSchoolid = getString("key_user_school_id", "-1");
		return !StringUtils.verfySchoolId(curSchoolid) || prefer.getBoolean("key_canJoinClass");
	}

	/**
	 * These defaults, 200 for content and 30 for title, apply until saveLoginConfig stores server
	 * values.
	 */
	public int getNoticeContentLimit() {
		return prefer.getInt("noticeContentLimit", 200);
	}

	public int getNoticeTitleLimit() {
		return prefer.getInt("noticeTitleLimit", 30);
	}

	public void saveLoginName(String userId, String loginName) {
		prefer.put("loginName_" + userId, loginName);
	}

	/**
	 * When a login has been recorded, the recorded uid replaces the argument; the literal keys are
	 * the values of KEY_ID_IS_RECORD and KEY_RECORD_UID. If no login name is stored for that uid,
	 * key_username is used.
	 */
	public String getLoginName(String userId) {
		String uid = userId;
		boolean res = prefer.getBoolean("i_s_r");
		if (res) {
			uid = prefer.getString("r_uid");
		}
		String name = prefer.getString("loginName_" + uid);
		if (name == null) {
			name = prefer.getString("key_username");
		}
		return name;
	}

	/**
	 * These keys are read by other methods here: key_name by isValidName, key_class_id by
	 * isHaveClass, key_role by operAuthorVerify, and key_user_school_id by the school checks.
	 */
	public void setDefaultAccount(Account account) {
		prefer.put("key_user_id", account.getUserId());
		prefer.put("key_username", account.getUsername());
		prefer.put("key_name", account.getName());
		prefer.put("key_password", account.getPassword());
		prefer.put("key_role", account.getRole());
		prefer.put("key_user_director", account.getDirector());
		prefer.put("key_user_school_id", account.getSchoolId());
		prefer.put("key_user_status", account.getStatus());
		prefer.put("key_user_ecampus", account.getEcampus());

		prefer.put("key_class_id", account.getClassId());
		prefer.put("key_apps", account.getApps());
	}

	public String getPlatFormToken() {
		return prefer.getString("key_platform_token", "");
	}

	/**
	 * Serialized with Gson under the user id plus _groups. An empty list leaves any stored value
	 * unchanged.
	 */
	public void saveGroupInfos(){
		List<ForumDTO> temp = GroupInfoModel.sInstance.get().getGroupInfos();
		if(!CollectionUtils.isEmpty(temp)){
			String id = AppContext.getInstance().getHost().getId();
			prefer.put(id + "_groups", new Gson().toJson(temp));
		}
	}
	
	/**
	 * Returns null when nothing has been stored for the current user.
	 */
	public List<ForumDTO> getGroupInfos(){
		String id = AppContext.getInstance().getHost().getId();
		String json = prefer.getString(id + "_groups");
		if(json != null){
			return new Gson().fromJson(json, new TypeToken<List<ForumDTO>>(){}.getType());
		}
		return null;
	}

    /**
     * Checks quiet hours in whole hours: the end is start plus duration, reduced by 24 once it
     * passes 24. Example: start 22 and duration 8 give end 6; start > end means the window wraps
     * midnight, so hour 23 or 3 returns false. Both bounds are exclusive, so hours 22 and 6 still
     * notify. A duration of 0 always notifies.
     */
    public boolean shouldNotify() {
        int duration = prefer.getInt(KEY_FREE_TIME_DURATION, 0);
        if(duration > 0) {
            int start = prefer.getInt(KEY_FREE_TIME_START, 0);
            int end = start + duration;
            if(end > 24) {
                end -= 24;
            }
            int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if(start > end) {
                if(now > start || now < end) {
                    return false;
                }
            } else {
                if(now > start && now < end) {
                    return false;
                }
            }
        }
        return true;
    }
}
