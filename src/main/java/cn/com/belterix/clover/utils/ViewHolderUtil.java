package cn.com.belterix.clover.utils;

/**
 * 列表项 ViewHolder
 */
public class ViewHolderUtil {
}
