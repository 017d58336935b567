package cn.com.belterix.clover.adapter;

/**
 * TagFlowLayout 的标签适配器
 */
public abstract class TagAdapter<T> {
}
