/*
 * Binds three views from the inflated layout into TimeTableFragment's fields by id.
 * findRequiredView fails with the quoted field name when a view is missing. The web view and the
 * loading image are cast to their field types, and unbind clears all three fields.
 */
package com.iflytek.eclass.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class TimeTableFragment$$ViewBinder<T extends TimeTableFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
    // The loading box is stored as a plain View, so no cast is needed.
    target.vLoading = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the fragment's references to the unbound views.
    target.mWebView = null;
    target.vLoading = null;
    target.ivLoading = null;
  }
}
