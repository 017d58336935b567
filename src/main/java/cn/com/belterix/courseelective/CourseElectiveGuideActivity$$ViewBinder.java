/*
 * Binds the eight views that CourseElectiveGuideActivity declares to that activity, and later
 * releases them. bind looks each view up in the source by resource id, casts it to the field's
 * type and assigns it to the target. unbind sets the same eight fields back to null.
 */
package cn.com.belterix.courseelective;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class CourseElectiveGuideActivity$$ViewBinder<T extends CourseElectiveGuideActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field follows the same two steps: findRequiredView locates the view, and castView
   * converts it to the field's declared type. The quoted text names the field, so an error message
   * can say which binding failed when a view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_elective_type, "field 'tvElectiveType'");
    target.tvElectiveType = finder.castView(view, R.id.tv_elective_type, "field 'tvElectiveType'");
    view = finder.findRequiredView(source, R.id.tv_time_status, "field 'tvTimeStatus'");
    target.tvTimeStatus = finder.castView(view, R.id.tv_time_status, "field 'tvTimeStatus'");
    view = finder.findRequiredView(source, R.id.tv_time_left, "field 'tvTimeLeft'");
    target.tvTimeLeft = finder.castView(view, R.id.tv_time_left, "field 'tvTimeLeft'");
    view = finder.findRequiredView(source, R.id.ll_require_container, "field 'llRequireContainer'");
    target.llRequireContainer = finder.castView(view, R.id.ll_require_container, "field 'llRequireContainer'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_see_course_list, "field 'tvSeeCourseList'");
    target.tvSeeCourseList = finder.castView(view, R.id.tv_see_course_list, "field 'tvSeeCourseList'");
    view = finder.findRequiredView(source, R.id.ll_time_container, "field 'llTimeContainer'");
    target.llTimeContainer = finder.castView(view, R.id.ll_time_container, "field 'llTimeContainer'");
    view = finder.findRequiredView(source, R.id.ll_status_container, "field 'llStatusContainer'");
    target.llStatusContainer = finder.castView(view, R.id.ll_status_container, "field 'llStatusContainer'");
  }

  /**
   * Clears exactly the fields that bind assigned, so the target keeps no references to the views
   * after it is unbound.
   */
  @Override public void unbind(T target) {
    target.tvElectiveType = null;
    target.tvTimeStatus = null;
    target.tvTimeLeft = null;
    target.llRequireContainer = null;
    target.tvStatus = null;
    target.tvSeeCourseList = null;
    target.llTimeContainer = null;
    target.llStatusContainer = null;
  }
}
