package cn.com.belterix.clover.common;

/**
 * 表情过滤
 */
public class EmojiFilter {
}
