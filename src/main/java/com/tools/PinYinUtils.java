package com.tools;

/**
 * 汉字转拼音，与 {@link cn.com.belterix.util.PinYinUtils} 相同。
 */
public class PinYinUtils extends cn.com.belterix.util.PinYinUtils {
}
