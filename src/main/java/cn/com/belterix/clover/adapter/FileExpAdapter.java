package cn.com.belterix.clover.adapter;

/**
 * 本地文件分组列表适配器
 */
public class FileExpAdapter {
}
