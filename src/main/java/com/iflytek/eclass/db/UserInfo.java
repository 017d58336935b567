/*
 * Holds one saved login: the account and password, the user's id, names, role, avatar address and
 * phone numbers, two login flags, and the time the record was made. Two constructors copy fields
 * from a UserModel or from a ContactDTO and stamp the current time. getUserModel goes the other
 * way and rebuilds a UserModel from the stored fields. UserInfoDao reads and writes every field
 * through the plain getters and setters.
 */
package com.iflytek.eclass.db;

import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.ContactDTO;
import com.iflytek.eclass.models.AvatarModel;
import com.iflytek.eclass.models.UserModel;

/**
 * 登录过的账号：账号、密码与用户基本信息（userId 与 password 由 UserInfoManager 加密保存）。
 */
public class UserInfo {

	/**
	 * Null until inserted; UserInfoDao then sets it to the generated row id.
	 */
	private Long id;
	private String userId;
	private String account;
	private String password;
	private String loginName;
	private String userName;
	private String roleName;
	private String avatarMiddle;
	private String mobile;
	private String phone;
	/**
	 * UserInfoDao stores this as 1 or 0 in a NOT NULL column.
	 */
	private boolean rememberPassword;
	private boolean autoLogin;
	/**
	 * The constructors fill this from System.currentTimeMillis() when the record is built.
	 */
	private long timeStamp;

	public UserInfo() {
	}

	/**
	 * Delegates the field copy to the three-argument constructor first, then sets the two flags,
	 * which that constructor leaves false.
	 */
	public UserInfo(String account, String password, UserModel user, boolean rememberPassword, boolean autoLogin) {
		this(account, password, user);
		this.rememberPassword = rememberPassword;
		this.autoLogin = autoLogin;
	}

	public UserInfo(String account, String password, UserModel user) {
		this.account = account;
		this.password = password;
		// Set even when user is null, so every record built by this constructor carries its
		// creation time.
		this.timeStamp = System.currentTimeMillis();
		if (user != null) {
			this.userId = user.getUserId();
			this.userName = user.getUserName();
			this.loginName = user.getLoginName();
			this.roleName = user.getRoleName();
			this.mobile = user.getMobile();
			// phone is filled from the same mobile value, so the two fields start out equal.
			this.phone = user.getMobile();
			// The avatar is optional; without one, avatarMiddle stays null.
			if (user.getAvatar() != null) {
				this.avatarMiddle = user.getAvatar().getMiddle();
			}
		}
	}

	/**
	 * 由平台登录返回的联系人信息创建；头像取平台头像地址。
	 */
	public UserInfo(String account, String password, ContactDTO user) {
		this.account = account;
		this.password = password;
		this.timeStamp = System.currentTimeMillis();
		// Unlike the UserModel constructors, this one always turns both flags on.
		this.rememberPassword = true;
		this.autoLogin = true;
		if (user != null) {
			this.userId = user.getUserId();
			this.userName = user.getName();
			this.loginName = user.getUsername();
			this.roleName = user.getRole();
			this.mobile = user.getMobile();
			this.phone = user.getMobile();
			// The avatar address is built from a fixed base and the user id rather than taken from
			// the contact.
			this.avatarMiddle = Constants.buildAvatarUrl("https://img.example/", user.getUserId());
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getAvatarMiddle() {
		return avatarMiddle;
	}

	public void setAvatarMiddle(String avatarMiddle) {
		this.avatarMiddle = avatarMiddle;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * 由保存的字段还原当前用户信息。
	 */
	public UserModel getUserModel() {
		// Only userId, userName, loginName, roleName, mobile and the avatar are copied; account,
		// password, phone, the flags and the time stamp do not reach the result.
		UserModel user = new UserModel();
		user.setUserId(userId);
		user.setUserName(userName);
		user.setLoginName(loginName);
		user.setRoleName(roleName);
		user.setMobile(mobile);
		AvatarModel avatar = new AvatarModel();
		// Only the middle-size address is stored, so all three sizes get the same value. An
		// AvatarModel is always attached, even when avatarMiddle is null.
		avatar.setSmall(avatarMiddle);
		avatar.setMiddle(avatarMiddle);
		avatar.setLarge(avatarMiddle);
		user.setAvatar(avatar);
		return user;
	}

}
