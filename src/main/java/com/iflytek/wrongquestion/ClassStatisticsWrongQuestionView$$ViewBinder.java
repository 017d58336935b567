/*
 * Copies views from an inflated layout into the @Bind fields of ClassStatisticsWrongQuestionView,
 * and clears them again. bind looks up every id as a required view, so a layout that lacks any of
 * these ids fails at bind time with a message naming the field. unbind nulls each field that bind
 * set, so the activity keeps no view references afterwards.
 */
package com.iflytek.wrongquestion;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * The type bound lets this binder serve the activity or any subclass of it. The field names here
 * must match the annotated fields in the activity.
 */
public class ClassStatisticsWrongQuestionView$$ViewBinder<T extends ClassStatisticsWrongQuestionView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines first finds the view by id in source, then casts it to the field's declared
   * type. The quoted text only labels the field in error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerPlus'");
    target.headerPlus = finder.castView(view, R.id.header_plus, "field 'headerPlus'");
    view = finder.findRequiredView(source, R.id.ll_knowledge, "field 'llKnowledge'");
    target.llKnowledge = finder.castView(view, R.id.ll_knowledge, "field 'llKnowledge'");
    view = finder.findRequiredView(source, R.id.lv_knowledge, "field 'lvKnowledge'");
    target.lvKnowledge = finder.castView(view, R.id.lv_knowledge, "field 'lvKnowledge'");
    view = finder.findRequiredView(source, R.id.empty_knowledge, "field 'emptyKnowledge'");
    target.emptyKnowledge = finder.castView(view, R.id.empty_knowledge, "field 'emptyKnowledge'");
    view = finder.findRequiredView(source, R.id.tv_tab_knowledge, "field 'tvTabKnowledge'");
    target.tvTabKnowledge = finder.castView(view, R.id.tv_tab_knowledge, "field 'tvTabKnowledge'");
    view = finder.findRequiredView(source, R.id.tv_tab_user, "field 'tvTabUser'");
    target.tvTabUser = finder.castView(view, R.id.tv_tab_user, "field 'tvTabUser'");
    view = finder.findRequiredView(source, R.id.lv_user, "field 'lvUser'");
    target.lvUser = finder.castView(view, R.id.lv_user, "field 'lvUser'");
    view = finder.findRequiredView(source, R.id.rl_user, "field 'rlUser'");
    target.rlUser = finder.castView(view, R.id.rl_user, "field 'rlUser'");
    view = finder.findRequiredView(source, R.id.rl_user_list, "field 'rlUserList'");
    // rlUserList is declared as a plain View, so the found view is assigned without a cast.
    target.rlUserList = view;
    view = finder.findRequiredView(source, R.id.view_group_fast_scroller, "field 'quickBar'");
    target.quickBar = finder.castView(view, R.id.view_group_fast_scroller, "field 'quickBar'");
    view = finder.findRequiredView(source, R.id.view_group_letter_card, "field 'cardWindow'");
    target.cardWindow = finder.castView(view, R.id.view_group_letter_card, "field 'cardWindow'");
    view = finder.findRequiredView(source, R.id.empty_user, "field 'emptyUser'");
    target.emptyUser = finder.castView(view, R.id.empty_user, "field 'emptyUser'");
  }

  /**
   * Resets exactly the fifteen fields that bind assigns. When a binding is added or removed, keep
   * both methods in step.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.headerBack = null;
    target.headerTitle = null;
    target.headerPlus = null;
    target.llKnowledge = null;
    target.lvKnowledge = null;
    target.emptyKnowledge = null;
    target.tvTabKnowledge = null;
    target.tvTabUser = null;
    target.lvUser = null;
    target.rlUser = null;
    target.rlUserList = null;
    target.quickBar = null;
    target.cardWindow = null;
    target.emptyUser = null;
  }
}
