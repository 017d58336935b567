package cn.com.belterix.clover.common;

/**
 * 权限检查
 */
public class PerssionCheck {
}
