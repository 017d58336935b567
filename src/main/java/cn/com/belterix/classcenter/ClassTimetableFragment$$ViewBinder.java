/*
 * Binds the five view fields of a ClassTimetableFragment to views in the inflated layout by
 * resource id, and clears them on unbind. The loading box is kept as a plain View; the rest are
 * cast to their declared type.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ClassTimetableFragment$$ViewBinder<T extends ClassTimetableFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field if the id is missing from the
   * layout, and castView fails similarly on a type mismatch.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_class_container_box, "field 'll_class_container_box'");
    target.ll_class_container_box = (HorizontalScrollView) finder.castView(view, R.id.ll_class_container_box, "field 'll_class_container_box'");
    view = finder.findRequiredView(source, R.id.ll_class_container, "field 'llClassContainer'");
    target.llClassContainer = (LinearLayout) finder.castView(view, R.id.ll_class_container, "field 'llClassContainer'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
    target.vLoading = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    target.ivLoading = (ImageView) finder.castView(view, R.id.loading, "field 'ivLoading'");
  }

  /**
   * After this runs, every bound field is null; the fragment's asynchronous callbacks check
   * mWebView and vLoading for null for this reason.
   */
  @Override public void unbind(T target) {
    target.ll_class_container_box = null;
    target.llClassContainer = null;
    target.mWebView = null;
    target.vLoading = null;
    target.ivLoading = null;
  }
}
