package cn.com.belterix.clover.utils;

import android.text.Html;

/**
 * 题目 html 中图片的加载
 */
public interface ImageGetterListener extends Html.ImageGetter {
}
