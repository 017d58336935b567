package cn.com.belterix.clover.model;

/**
 * 路径解析
 */
public class PathParser {
}
