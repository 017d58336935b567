/*
 * Holds one user's record as a mutable bean: identity, school, role, contact details, credit
 * values and a success flag with a message. It converts that record into the two shapes used
 * elsewhere. toContact builds a ContactItem that adds pinyin search keys and a photo keyed by the
 * user id. toAccount builds an Account with booleans stored as 1/0 ints. Both converters map the
 * role string to the same integer codes, so a change to one mapping must be made in the other as
 * well.
 */
package cn.com.belterix.contact.bean;

import cn.com.belterix.account.Account;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.util.PinYinUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxBitmap;

public class ContactDTO {
	
	private String userId;
	private String username;
	private String name;
	private String role;
	private boolean director;
	private String schoolId;
	private String status;
	private boolean ecampus;
	private String schoolName;
	private boolean isOrg;
	private String shortId;
	private String classIds;
	private String apps;
	private String vfsUrl;
	private boolean success;
	private String email;
	private String relation;
	private String mobile;
	private Configs configs;
	private String needConfirmEmail;
	private String authType;
	private String currDate;
	/*积分相关 */
	private boolean approve;
	private String creditGet;
	private String creditLevel;
	private String creditLast;
	/*错误信息 */
	private String message;
	/**
	 * Second message field, read by getMessage as a fallback.
	 */
	private String msg;
	/**
	 * Copied only by toAccount; toContact does not carry it.
	 */
	private long loadingLatestTime;
	
	public boolean isOrg() {
		return isOrg;
	}
	public void setOrg(boolean isOrg) {
		this.isOrg = isOrg;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
	public String getNeedConfirmEmail() {
		return needConfirmEmail;
	}
	public void setNeedConfirmEmail(String needConfirmEmail) {
		this.needConfirmEmail = needConfirmEmail;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Configs getConfigs() {
		return configs;
	}
	public void setConfigs(Configs configs) {
		this.configs = configs;
	}
	public String getCurrDate() {
		return currDate;
	}
	public void setCurrDate(String currDate) {
		this.currDate = currDate;
	}
	
	public boolean isApprove() {
		return approve;
	}
	public void setApprove(boolean approve) {
		this.approve = approve;
	}
	public String getCreditGet() {
		return creditGet;
	}
	public void setCreditGet(String creditGet) {
		this.creditGet = creditGet;
	}
	public String getCreditLevel() {
		return creditLevel;
	}
	public void setCreditLevel(String creditLevel) {
		this.creditLevel = creditLevel;
	}
	public String getCreditLast() {
		return creditLast;
	}
	public void setCreditLast(String creditLast) {
		this.creditLast = creditLast;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getClassIds() {
		return classIds;
	}
	public void setClassIds(String classIds) {
		this.classIds = classIds;
	}
	public String getApps() {
		return apps;
	}
	public void setApps(String apps) {
		this.apps = apps;
	}
	public String getVfsUrl() {
		return vfsUrl;
	}
	public void setVfsUrl(String vfsUrl) {
		this.vfsUrl = vfsUrl;
	}
	public long getLoadingLatestTime() {
		return loadingLatestTime;
	}
	public void setLoadingLatestTime(long loadingLatestTime) {
		this.loadingLatestTime = loadingLatestTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	
	public boolean isDirector() {
		return director;
	}
	public void setDirector(boolean director) {
		this.director = director;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public boolean isEcampus() {
		return ecampus;
	}
	public void setEcampus(boolean ecampus) {
		this.ecampus = ecampus;
	}
	
	/**
	 * Returns message, or msg when message is null; both null gives null. An empty message is
	 * returned as is and does not fall back, so message "" with msg "x" yields "".
	 */
	public String getMessage() {
		if (null == message) {
			if (null != msg) {
				return msg;
			}
		}
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public String getAuthType() {
		return authType;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	
	public String getShortId() {
		return shortId;
	}
	public void setShortId(String shortId) {
		this.shortId = shortId;
	}
	
	/**
	 * Copies identity, school, class, apps, role, status and date fields. It does not copy email,
	 * mobile, relation, configs, credit or message fields, or loadingLatestTime.
	 */
	public ContactItem toContact() {
		ContactItem contact = new ContactItem();
		contact.setId(this.userId);
		contact.setName(this.name);
		contact.setUserName(this.username);
		// The head-character string is computed from name and used for two fields below.
		contact.setNamePinYinHeadChar(PinYinUtils.getPinYinHeadChar(this.name));
        // Guards substring(0, 1), which would throw on an empty string; with no head characters,
        // nameFirstPinYin is left unset.
        if (contact.getNamePinYinHeadChar().length() > 0) {
            contact.setNameFirstPinYin(contact.getNamePinYinHeadChar().substring(0, 1));
        }
        // Full pinyin of the name, as opposed to the head characters stored on either side of it.
        contact.setNameQuanPin(PinYinUtils.getPingYin(this.name));
        // Receives the same head-character value as namePinYinHeadChar, not the full pinyin set
        // just above.
        contact.setNamePinyin(PinYinUtils.getPinYinHeadChar(this.name));
		contact.setDirector(this.isDirector());
		contact.setSchoolId(this.getSchoolId());
		contact.setClassId(this.getClassIds());
		contact.setApps(this.getApps());
		contact.setRole(this.getRole());
		contact.setStatus(this.getStatus());
		contact.setEcampus(this.isEcampus());
		contact.setCurrDate(this.getCurrDate());
		// The photo object carries only the user id, with no image data set here.
		FoxBitmap ava = new FoxBitmap();
		ava.setId(userId);
		contact.setPhoto(ava);
		// Role codes are teacher 4, parent 5, student 6, and admin, system or district 7. An empty
		// role defaults to 4. Any other non-empty role, such as "guest", matches no branch and
		// leaves the type at ContactItem's default. toAccount repeats this mapping.
		if(!StringUtils.isEmpty(role)){
			if(role.equals("teacher")){
				contact.setType(4);
			}else if(role.equals("student")){
				contact.setType(6);
			}else if(role.equals("parent")){
				contact.setType(5);
			}else if(role.equals("admin") || role.equals("system") || role.equals("district")){
				contact.setType(7);
			}
		}else{
			contact.setType(4);
		}
		return contact;
	}
	
	/**
	 * Builds an Account from the same fields. Role uses the same codes as toContact, including the
	 * default of 4 for an empty role and no value for an unknown one.
	 */
	public Account toAccount() {
		Account account = new Account();
		account.setUserId(this.userId);
		account.setUsername(this.username);
		account.setName(this.name);
		if(!StringUtils.isEmpty(role)){
			if(role.equals("teacher")){
				account.setRole(4);
			}else if(role.equals("student")){
				account.setRole(6);
			}else if(role.equals("parent")){
				account.setRole(5);
			}else if(role.equals("admin") || role.equals("system") || role.equals("district")){
				account.setRole(7);
			}
		}else{
			account.setRole(4);
		}
		
		// Booleans are stored as ints: true becomes 1 and false becomes 0. ecampus below follows
		// the same rule.
		account.setDirector(this.director? 1: 0);
		account.setSchoolId(this.schoolId);
		
		account.setStatus(this.status);
		account.setEcampus(this.ecampus? 1 : 0);
		account.setClassId(this.classIds);
		account.setApps(this.apps);
		// serverUsername receives the same value as username.
		account.setServerUsername(this.username);
		account.setCurrDate(currDate);
		account.setLoadingLatestTime(loadingLatestTime);
		return account;
	}
}
