package cn.com.belterix.clover.utils;

/**
 * 表情
 */
public class EmotionUtils {
}
