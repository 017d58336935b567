/*
 * Binds the six view fields of AuthoritySettingActivity to the views with matching layout ids and
 * releases them again. bind looks up each view as required and casts it to the field's type, and
 * unbind sets the same six fields back to null.
 */
package cn.com.belterix.notice;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AuthoritySettingActivity$$ViewBinder<T extends cn.com.belterix.notice.AuthoritySettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails at bind time with the quoted field description
   * rather than leaving a field null. The description string only labels that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search_keyword, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.ib_clear_text, "field 'ib_clear'");
    target.ib_clear = finder.castView(view, R.id.ib_clear_text, "field 'ib_clear'");
    view = finder.findRequiredView(source, R.id.btn_cancel_search, "field 'btn_cancel'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel_search, "field 'btn_cancel'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  /**
   * Must mirror bind: every field assigned there is nulled here, so the activity keeps no view
   * references after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.et_search = null;
    target.ib_clear = null;
    target.btn_cancel = null;
    target.mListView = null;
  }
}
