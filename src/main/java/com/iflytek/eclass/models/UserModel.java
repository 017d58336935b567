/*
 * Holds a user's identity, contact details, avatar and account state, plus pinyin forms of the
 * name cached locally for sorting and grouping by letter. getNameQuanPin and getNamePinYin compute
 * their value from userName on the first call and keep it, so a later setUserName leaves the
 * cached forms unchanged. getFirstLetter builds on the full pinyin, and clone gives a copy with
 * its own AvatarModel.
 */
package com.iflytek.eclass.models;

import com.tools.PinYinUtils;
import java.io.Serializable;

/**
 * 用户信息（动态发布者、评论者、接收人、班级成员等），由 Gson 按 JSON 字段名解析
 */
public class UserModel implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String loginName;
	private String roleName;
	private String mobile;
	/**
	 * Starts as an empty AvatarModel rather than null.
	 */
	private AvatarModel avatar = new AvatarModel();
	private boolean active = true; // 账号是否已激活；未下发时视为已激活
	/**
	 * A Boolean object, so setSelected(null) is accepted and isSelected reads it as false.
	 */
	private Boolean selected = false; // 列表选择状态，仅本地使用
	/**
	 * Not transient, so it is serialized with the user, and a value set here wins over computing
	 * it from the name.
	 */
	private String nameQuanPin; // 姓名全拼，仅本地使用
	/**
	 * Transient, so Java serialization and Gson's default settings skip it, and it is rebuilt on
	 * the next getNamePinYin call.
	 */
	private transient String namePinYin; // 姓名拼音首字母，仅本地使用

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public AvatarModel getAvatar() {
		return avatar;
	}

	public void setAvatar(AvatarModel avatar) {
		this.avatar = avatar;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	/**
	 * 姓名全拼；未设置时由姓名生成。
	 */
	public String getNameQuanPin() {
		if (nameQuanPin == null) {
			// A null userName caches "", so setting the name afterwards does not trigger a
			// recompute while this value is kept.
			nameQuanPin = userName == null ? "" : PinYinUtils.getPingYin(userName);
		}
		return nameQuanPin;
	}

	public void setNameQuanPin(String nameQuanPin) {
		this.nameQuanPin = nameQuanPin;
	}

	/**
	 * 姓名拼音首字母串；未计算过时由姓名生成。
	 */
	public String getNamePinYin() {
		if (namePinYin == null) {
			namePinYin = userName == null ? "" : PinYinUtils.getPinYinHeadChar(userName);
		}
		return namePinYin;
	}

	/**
	 * 用于按字母分组的首字母（大写），全拼为空或不以字母开头时为 "#"。
	 */
	public String getFirstLetter() {
		String pinyin = getNameQuanPin();
		if (pinyin != null && pinyin.length() > 0) {
			// The first pinyin character is upper-cased, so "zhangsan" gives "Z", while a leading
			// digit or non-Latin character falls through to "#".
			char c = Character.toUpperCase(pinyin.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	public boolean isSelected() {
		// Checks for null before unboxing, which avoids a NullPointerException when selected was
		// set to null.
		return selected != null && selected;
	}

	/**
	 * 复制用户信息；头像对象也复制一份。
	 */
	@Override
	public UserModel clone() {
		try {
			// super.clone copies every field by reference, so the avatar is rebuilt from its three
			// sizes and changes to the copy's avatar do not reach this user.
			UserModel copy = (UserModel) super.clone();
			if (avatar != null) {
				AvatarModel avatarCopy = new AvatarModel();
				avatarCopy.setSmall(avatar.getSmall());
				avatarCopy.setMiddle(avatar.getMiddle());
				avatarCopy.setLarge(avatar.getLarge());
				copy.avatar = avatarCopy;
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not expected to run, and it is
			// rethrown unchecked.
			throw new AssertionError(e);
		}
	}
}
