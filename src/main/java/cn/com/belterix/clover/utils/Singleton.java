package cn.com.belterix.clover.utils;

/**
 * 懒加载单例
 */
public abstract class Singleton<T> {
}
