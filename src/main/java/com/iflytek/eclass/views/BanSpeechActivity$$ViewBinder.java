/*
 * Connects BanSpeechActivity's annotated view fields to the views in the given source. bind looks
 * up each required id, and a missing id makes the lookup fail rather than leaving a null field.
 * unbind sets all nine fields back to null.
 */
package com.iflytek.eclass.views;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class BanSpeechActivity$$ViewBinder<T extends com.iflytek.eclass.views.BanSpeechActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // header is stored as a plain View. Every other field is cast to its declared type, and the
    // description string names the field in any failure message.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.layout_all, "field 'layout_all'");
    target.layout_all = finder.castView(view, R.id.layout_all, "field 'layout_all'");
    view = finder.findRequiredView(source, R.id.iv_select_all, "field 'iv_select_all'");
    target.iv_select_all = finder.castView(view, R.id.iv_select_all, "field 'iv_select_all'");
    view = finder.findRequiredView(source, R.id.view_group_fast_scroller, "field 'quickBar'");
    target.quickBar = finder.castView(view, R.id.view_group_fast_scroller, "field 'quickBar'");
    view = finder.findRequiredView(source, R.id.listview, "field 'list'");
    target.list = finder.castView(view, R.id.listview, "field 'list'");
    view = finder.findRequiredView(source, R.id.view_group_letter_card, "field 'cardWindow'");
    target.cardWindow = finder.castView(view, R.id.view_group_letter_card, "field 'cardWindow'");
    view = finder.findRequiredView(source, R.id.layout_multi_operator, "field 'layout_multi_operator'");
    target.layout_multi_operator = finder.castView(view, R.id.layout_multi_operator, "field 'layout_multi_operator'");
    view = finder.findRequiredView(source, R.id.ban_multi, "field 'ban_multi'");
    target.ban_multi = finder.castView(view, R.id.ban_multi, "field 'ban_multi'");
    view = finder.findRequiredView(source, R.id.cancel_ban_multi, "field 'cancel_ban_multi'");
    target.cancel_ban_multi = finder.castView(view, R.id.cancel_ban_multi, "field 'cancel_ban_multi'");
  }

  /**
   * Clearing the fields means the activity no longer holds references to the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.layout_all = null;
    target.iv_select_all = null;
    target.quickBar = null;
    target.list = null;
    target.cardWindow = null;
    target.layout_multi_operator = null;
    target.ban_multi = null;
    target.cancel_ban_multi = null;
  }
}
