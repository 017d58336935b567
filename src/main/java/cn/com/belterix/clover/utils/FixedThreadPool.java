package cn.com.belterix.clover.utils;

/**
 * 固定线程池
 */
public class FixedThreadPool {
}
