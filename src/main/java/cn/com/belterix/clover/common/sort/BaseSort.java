package cn.com.belterix.clover.common.sort;

/**
 * 可按拼音排序
 */
public interface BaseSort {
}
