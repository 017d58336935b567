package cn.com.belterix.clover.adapter;

/**
 * 学校列表适配器
 */
public class SchoolAdapter {
}
