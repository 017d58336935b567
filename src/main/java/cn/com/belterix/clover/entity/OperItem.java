package cn.com.belterix.clover.entity;

/**
 * 菜单项
 */
public class OperItem {
}
