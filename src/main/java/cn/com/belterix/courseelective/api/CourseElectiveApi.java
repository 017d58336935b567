package cn.com.belterix.courseelective.api;

import android.widget.ImageView;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBindingListResult;
import cn.com.belterix.courseelective.bean.CourseDetailResult;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.courseelective.bean.ElectiveDynamicResult;
import cn.com.belterix.courseelective.bean.ElectiveTermListResult;
import cn.com.belterix.courseelective.bean.ServerTimeResult;

/**
 * Every call except the display methods runs a blocking HTTP request and reports failure as
 * HttpConnectException, so callers must stay off the Android main thread. The save and cancel
 * calls take the termId and versionNum returned by earlier calls. The display methods only load a
 * course or teacher image into the given view and return nothing.
 */
public interface CourseElectiveApi {

    /**
     * 获取服务器时间
     */
    ServerTimeResult getServerTime() throws HttpConnectException;

    /**
     * 获取选课学期列表
     */
    ElectiveTermListResult getElectiveTermList() throws HttpConnectException;

    /**
     * 获取选课动态
     * @param termId
     */
    ElectiveDynamicResult getElectiveDynamic(String termId) throws HttpConnectException;

    /**
     * 获取课程列表
     * @param status
     * @param termId
     */
    CourseListResult getCourseList(int status, String termId) throws HttpConnectException;

    /**
     * 获取课程详情
     * @param courseId
     * @param termId
     */
    CourseDetailResult getCourseDetail(String courseId, String termId) throws HttpConnectException;

    /**
     * 获取选课结果
     *
     * @param termId
     */
    CourseListResult getElectiveResult(String termId) throws HttpConnectException;

    /**
     * 获取绑定课程列表
     * @param courseId
     * @param termId
     */
    CourseBindingListResult getBindingCourse(String courseId, String termId) throws HttpConnectException;

    /**
     * 保存选择课程
     * @param courseId
     * @param force
     * @param termId
     * @param versionNum
     */
    BaseResult saveSelectCourse(String courseId, String force, String termId, String versionNum) throws HttpConnectException;

    /**
     * 保存选择绑定课程
     * @param courseId
     * @param force
     * @param termId
     * @param versionNum
     */
    BaseResult saveSelectBindingCourse(String courseId, String force, String termId, String versionNum) throws HttpConnectException;

    /**
     * 取消已选的课程
     * @param courseId
     * @param termId
     * @param versionNum
     */
    BaseResult cancelSelectCourse(String courseId, String termId, String versionNum) throws HttpConnectException;

    /**
     * 取消已选的绑定课程
     * @param courseId
     * @param termId
     * @param versionNum
     */
    BaseResult cancelSelectBindingCourse(String courseId, String termId, String versionNum) throws HttpConnectException;

    /**
     * 取出课程封面
     * @param url
     * @param imageView
     */
    void displayCourseCoverImage(String url, ImageView imageView);

    /**
     * 获取课程简介图片
     * @param url
     * @param imageView
     */
    void displayCoursePhotoImage(String url, ImageView imageView);

    /**
     *  获取老师头像
     * @param url
     * @param imageView
     */
    void displayTeacherPhotoImage(String url, ImageView imageView);

}
