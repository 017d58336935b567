/*
 * Wires the views of HomeWorkEnglishReadActivity. bind looks up each of the eight view ids in the
 * source, casts the view to the target field's type and stores it. unbind clears the same eight
 * fields so the activity no longer holds those views.
 */
package cn.com.belterix.homework.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class HomeWorkEnglishReadActivity$$ViewBinder<T extends cn.com.belterix.homework.ui.HomeWorkEnglishReadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the layout, and the quoted field name is
   * used in that error message. The fields are assigned in the order they are declared in the
   * activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.rl_show_record, "field 'rlShowRecord'");
    target.rlShowRecord = finder.castView(view, R.id.rl_show_record, "field 'rlShowRecord'");
    view = finder.findRequiredView(source, R.id.ll_txt_content, "field 'llTxtContent'");
    target.llTxtContent = finder.castView(view, R.id.ll_txt_content, "field 'llTxtContent'");
    view = finder.findRequiredView(source, R.id.iv_record, "field 'ivRecord'");
    target.ivRecord = finder.castView(view, R.id.iv_record, "field 'ivRecord'");
    view = finder.findRequiredView(source, R.id.iv_record_anim, "field 'ivRecordAnim'");
    target.ivRecordAnim = finder.castView(view, R.id.iv_record_anim, "field 'ivRecordAnim'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
  }

  /**
   * Must null exactly the fields that bind sets; a field added to bind without a matching line
   * here stays referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.rlShowRecord = null;
    target.llTxtContent = null;
    target.ivRecord = null;
    target.ivRecordAnim = null;
    target.tvName = null;
  }
}
