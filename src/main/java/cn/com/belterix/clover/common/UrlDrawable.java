package cn.com.belterix.clover.common;

/**
 * 网络图片占位 Drawable
 */
public class UrlDrawable {
}
