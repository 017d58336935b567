package cn.com.belterix.clover.view;

/**
 * 课程表
 */
public class NewTimeTableView {
}
