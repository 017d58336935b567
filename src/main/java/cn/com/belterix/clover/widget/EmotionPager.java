package cn.com.belterix.clover.widget;

/**
 * 表情页
 */
public class EmotionPager {
}
