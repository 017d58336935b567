/*
 * Binds the nine views of WrongQuestionMainView by resource ID onto the activity's package-visible
 * fields, and clears them again on unbind. Each field is looked up, then cast to the field's
 * declared type, with a field description used in error messages. The same nine fields are set to
 * null in unbind.
 */
package com.iflytek.wrongquestion;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class WrongQuestionMainView$$ViewBinder<T extends WrongQuestionMainView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an IllegalStateException naming this field when the ID is missing
    // from source, so a layout without any of these views fails at bind time.
    view = finder.findRequiredView(source, R.id.tv_top_tip, "field 'tvTopTip'");
    // castView casts to the field's declared type; a view of another type fails with an error
    // naming the field.
    target.tvTopTip = finder.castView(view, R.id.tv_top_tip, "field 'tvTopTip'");
    view = finder.findRequiredView(source, R.id.tv_stu, "field 'tvStu'");
    target.tvStu = finder.castView(view, R.id.tv_stu, "field 'tvStu'");
    view = finder.findRequiredView(source, R.id.tv_class, "field 'tvClass'");
    target.tvClass = finder.castView(view, R.id.tv_class, "field 'tvClass'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.rl_takePhoto, "field 'rlTakePhoto'");
    target.rlTakePhoto = finder.castView(view, R.id.rl_takePhoto, "field 'rlTakePhoto'");
    view = finder.findRequiredView(source, R.id.ll_classCollection, "field 'llClassCollection'");
    target.llClassCollection = finder.castView(view, R.id.ll_classCollection, "field 'llClassCollection'");
    view = finder.findRequiredView(source, R.id.ll_stuCollection, "field 'llStuCollection'");
    target.llStuCollection = finder.castView(view, R.id.ll_stuCollection, "field 'llStuCollection'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the bound views be released once the target no longer needs
    // them.
    target.tvTopTip = null;
    target.tvStu = null;
    target.tvClass = null;
    target.headerBack = null;
    target.tvBack = null;
    target.headerTitle = null;
    target.rlTakePhoto = null;
    target.llClassCollection = null;
    target.llStuCollection = null;
  }
}
