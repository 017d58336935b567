/*
 * Fills ClassCenterTimetableFragment's web view, loading box and loading image fields with views
 * found by id in the given source, and clears them on unbind.
 */
package com.iflytek.eclass.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

// Generated code from Butter Knife. Do not modify!
public class ClassCenterTimetableFragment$$ViewBinder<T extends com.iflytek.eclass.fragments.ClassCenterTimetableFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id makes binding fail. The web view and the
   * loading image are cast to their field types, while the loading box is kept as a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
    target.vLoading = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");
  }

  /**
   * Nulls all three fields so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.vLoading = null;
    target.ivLoading = null;
  }
}
