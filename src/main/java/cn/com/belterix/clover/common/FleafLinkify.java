package cn.com.belterix.clover.common;

/**
 * 链接识别
 */
public class FleafLinkify {
}
