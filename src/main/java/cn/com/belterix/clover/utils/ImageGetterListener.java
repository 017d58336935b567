package cn.com.belterix.clover.utils;

/**
 * 网页图片加载
 */
public class ImageGetterListener {
}
