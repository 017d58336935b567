/*
 * Binds the web view, the loading container and the spinning image of the timetable screen onto
 * the activity's fields, and clears them on unbind. The loading container is assigned without a
 * cast because its field is a plain View.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class TimeTableActivity$$ViewBinder<T extends TimeTableActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
    target.vLoading = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.vLoading = null;
    target.ivLoading = null;
  }
}
