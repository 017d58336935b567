/*
 * Looks up the course list and empty-state views by id in the source, assigns them to the target
 * fragment's fields, and clears both fields again in unbind.
 */
package cn.com.belterix.courseelective;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class CourseElectiveCourseItemFragment$$ViewBinder<T extends CourseElectiveCourseItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the given field, when the id is absent, so both lv_course and
    // view_empty must exist in the layout being bound.
    view = finder.findRequiredView(source, R.id.lv_course, "field 'lvCourse'");
    target.lvCourse = (IXListView) finder.castView(view, R.id.lv_course, "field 'lvCourse'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  @Override
  public void unbind(T target) {
    target.lvCourse = null;
    target.view_empty = null;
  }
}
