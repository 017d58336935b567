/*
 * Attaches the filter screen's view fields to the views of its layout. bind looks up each resource
 * id on the given source and stores the view, cast to the field's type, into the target. unbind
 * sets the same fields back to null. bind must run after the layout has been inflated, because
 * every lookup here is required.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.TagFlowLayout;

public class NewSiftView$$ViewBinder<T extends NewSiftView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is missing from source, so
   * every id below must exist in the layout. noDataView is stored without castView because its
   * field is a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'noDataView'");
    target.noDataView = view;
    view = finder.findRequiredView(source, R.id.level_layout, "field 'level_layout'");
    target.level_layout = finder.castView(view, R.id.level_layout, "field 'level_layout'");
    view = finder.findRequiredView(source, R.id.id_gv_level, "field 'levelFlow'");
    target.levelFlow = finder.castView(view, R.id.id_gv_level, "field 'levelFlow'");
    view = finder.findRequiredView(source, R.id.subject_layout, "field 'subject_layout'");
    target.subject_layout = finder.castView(view, R.id.subject_layout, "field 'subject_layout'");
    view = finder.findRequiredView(source, R.id.id_gv_subject, "field 'subjectFlow'");
    target.subjectFlow = finder.castView(view, R.id.id_gv_subject, "field 'subjectFlow'");
    view = finder.findRequiredView(source, R.id.version_layout, "field 'version_layout'");
    target.version_layout = finder.castView(view, R.id.version_layout, "field 'version_layout'");
    view = finder.findRequiredView(source, R.id.id_gv_version, "field 'versionFlow'");
    target.versionFlow = finder.castView(view, R.id.id_gv_version, "field 'versionFlow'");
    view = finder.findRequiredView(source, R.id.grade_layout, "field 'grade_layout'");
    target.grade_layout = finder.castView(view, R.id.grade_layout, "field 'grade_layout'");
    view = finder.findRequiredView(source, R.id.id_gv_grade, "field 'gradeFlow'");
    target.gradeFlow = finder.castView(view, R.id.id_gv_grade, "field 'gradeFlow'");
    view = finder.findRequiredView(source, R.id.school_layout, "field 'school_layout'");
    target.school_layout = finder.castView(view, R.id.school_layout, "field 'school_layout'");
    view = finder.findRequiredView(source, R.id.id_gv_school, "field 'schoolFlow'");
    target.schoolFlow = finder.castView(view, R.id.id_gv_school, "field 'schoolFlow'");
  }

  /**
   * Clears exactly the eleven fields that bind sets, so the target keeps no view references after
   * unbinding. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.noDataView = null;
    target.level_layout = null;
    target.levelFlow = null;
    target.subject_layout = null;
    target.subjectFlow = null;
    target.version_layout = null;
    target.versionFlow = null;
    target.grade_layout = null;
    target.gradeFlow = null;
    target.school_layout = null;
    target.schoolFlow = null;
  }
}
