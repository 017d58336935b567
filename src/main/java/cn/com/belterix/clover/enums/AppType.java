package cn.com.belterix.clover.enums;

/**
 * 客户端角色：NORM 通用版，PARENT 家长版。
 */
public enum AppType {
	NORM,
	PARENT
}
