package cn.com.belterix.clover.utils;

/**
 * 分页
 */
public class Pager<T> {
}
