/*
 * Connects the exam list screen's fields to views in its layout. bind looks up each id through the
 * finder, which fails when a required id is absent, casts the view to the field's type and stores
 * it on the target. unbind sets the same six fields back to null so the target stops holding the
 * views.
 */
package cn.com.belterix.exam;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ExamView$$ViewBinder<T extends ExamView> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tvGradeSort, "field 'tvGradeSort'");
    target.tvGradeSort = finder.castView(view, R.id.tvGradeSort, "field 'tvGradeSort'");
    view = finder.findRequiredView(source, R.id.tvSubjectSort, "field 'tvSubjectSort'");
    target.tvSubjectSort = finder.castView(view, R.id.tvSubjectSort, "field 'tvSubjectSort'");
    view = finder.findRequiredView(source, R.id.tvTeacherSort, "field 'tvTeacherSort'");
    target.tvTeacherSort = finder.castView(view, R.id.tvTeacherSort, "field 'tvTeacherSort'");
    view = finder.findRequiredView(source, R.id.tvNewSort, "field 'tvNewSort'");
    target.tvNewSort = finder.castView(view, R.id.tvNewSort, "field 'tvNewSort'");
    // noDataView is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'noDataView'");
    target.noDataView = view;
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.tvGradeSort = null;
    target.tvSubjectSort = null;
    target.tvTeacherSort = null;
    target.tvNewSort = null;
    target.noDataView = null;
  }
}
