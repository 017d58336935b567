/*
 * Callback interface for a course-selection screen. First and later pages of ClassCourse arrive
 * separately, and failures come as a message.
 */
package cn.com.belterix.weike.mvp.view;

import cn.com.belterix.weike.bean.ClassCourse;

import java.util.List;

/**
 * 选择课程界面
 */
public interface IWeikeCourseListView {

    /**
     * 第一页课程
     */
    void refreshResult(List<ClassCourse> list);

    /**
     * 后续页课程
     */
    void loadmoreResult(List<ClassCourse> list);

    void showError(String message);
}
