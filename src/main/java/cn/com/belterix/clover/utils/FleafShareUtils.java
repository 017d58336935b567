package cn.com.belterix.clover.utils;

/**
 * 分享
 */
public class FleafShareUtils {
}
