/*
 * Reuses the platform contacts user info type unchanged under the mail package.
 */
package cn.com.belterix.mail.bean;

/**
 * 授权用户信息（authentication/who.do），与平台通讯录使用同一接口
 */
public class PlatUserInfo extends cn.com.belterix.platcontacts.bean.PlatUserInfo {
	private static final long serialVersionUID = 1L;
}
