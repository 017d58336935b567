/*
 * Wires the views of the sift screen's layout into the package-visible fields of a SiftView, so
 * that its listeners and adapters can use them, and clears those fields again. bind must run once
 * the layout holding these ids is in place. unbind drops every view reference the activity was
 * given.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SiftView$$ViewBinder<T extends SiftView> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each field is looked up by id in the given source as a required view, then cast to the
    // field's declared type; the quoted field name describes the field in Butter Knife's error
    // reporting.
    target.siftList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.siftList, "field 'siftList'"), R.id.siftList, "field 'siftList'");
    target.grade_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.grade_layout, "field 'grade_layout'"), R.id.grade_layout, "field 'grade_layout'");
    target.ivLoading = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.loading, "field 'ivLoading'"), R.id.loading, "field 'ivLoading'");
    target.rbGrade = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rb_grade, "field 'rbGrade'"), R.id.rb_grade, "field 'rbGrade'");
    target.rbSubject = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rb_subject, "field 'rbSubject'"), R.id.rb_subject, "field 'rbSubject'");
    target.rbTeacher = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rb_teacher, "field 'rbTeacher'"), R.id.rb_teacher, "field 'rbTeacher'");
    target.rgSift = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rg_sift, "field 'rgSift'"), R.id.rg_sift, "field 'rgSift'");
    // noDataView is declared as a plain View, so it needs no cast step.
    target.noDataView = (View) finder.findRequiredView(source, R.id.view_load_fail, "field 'noDataView'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is nulled here one for one, so a field added to bind must be cleared
    // here as well.
    target.siftList = null;
    target.grade_layout = null;
    target.ivLoading = null;
    target.rbGrade = null;
    target.rbSubject = null;
    target.rbTeacher = null;
    target.rgSift = null;
    target.noDataView = null;
  }
}
