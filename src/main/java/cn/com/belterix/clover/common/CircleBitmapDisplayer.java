package cn.com.belterix.clover.common;

/**
 * 圆形图片显示
 */
public class CircleBitmapDisplayer {
}
