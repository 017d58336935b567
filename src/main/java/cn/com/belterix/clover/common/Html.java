package cn.com.belterix.clover.common;

/**
 * Html 文本转换
 */
public class Html {
}
