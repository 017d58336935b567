/*
 * Builds one value per Singleton object the first time get is called, using double-checked locking
 * over a volatile field.
 */
package cn.com.belterix.clover.utils;

/**
 * 懒加载单例：第一次 get 时调用 create 创建实例。
 */
public abstract class Singleton<T> {

	private volatile T instance;

	protected abstract T create();

	public final T get() {
		if (instance == null) {
			synchronized (this) {
				if (instance == null) {
					instance = create();
				}
			}
		}
		return instance;
	}
}
