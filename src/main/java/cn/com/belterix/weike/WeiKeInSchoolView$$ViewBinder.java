/*
 * Binds the six annotated views of a WeiKeInSchoolView to the layout views with matching ids, and
 * clears them again. bind looks up each id in the source through the finder, which fails when a
 * required view is absent, then casts the view to the field's type. unbind nulls the same six
 * fields, so the target keeps no view references once its views are gone.
 */
package cn.com.belterix.weike;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class WeiKeInSchoolView$$ViewBinder<T extends WeiKeInSchoolView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvGradeSort, "field 'tvGradeSort'");
    target.tvGradeSort = finder.castView(view, R.id.tvGradeSort, "field 'tvGradeSort'");
    view = finder.findRequiredView(source, R.id.tvSubjectSort, "field 'tvSubjectSort'");
    target.tvSubjectSort = finder.castView(view, R.id.tvSubjectSort, "field 'tvSubjectSort'");
    view = finder.findRequiredView(source, R.id.tvTeacherSort, "field 'tvTeacherSort'");
    target.tvTeacherSort = finder.castView(view, R.id.tvTeacherSort, "field 'tvTeacherSort'");
    view = finder.findRequiredView(source, R.id.tvNewSort, "field 'tvNewSort'");
    target.tvNewSort = finder.castView(view, R.id.tvNewSort, "field 'tvNewSort'");
    view = finder.findRequiredView(source, R.id.tvSchoolSort, "field 'tvSchoolSort'");
    target.tvSchoolSort = finder.castView(view, R.id.tvSchoolSort, "field 'tvSchoolSort'");
    // The id search fills the field searchView, so the field name and the id differ here.
    view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
  }

  @Override public void unbind(T target) {
    target.tvGradeSort = null;
    target.tvSubjectSort = null;
    target.tvTeacherSort = null;
    target.tvNewSort = null;
    target.tvSchoolSort = null;
    target.searchView = null;
  }
}
