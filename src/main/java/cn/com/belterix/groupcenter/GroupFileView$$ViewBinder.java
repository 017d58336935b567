/*
 * Binds the group-file screen's views for ButterKnife. bind looks up each required view by its id
 * in the source, casts it where the field has a narrower type than View, and stores it on the
 * target; unbind nulls the same eight fields. The quoted field names are only used in the error
 * text when a view is missing.
 */
package cn.com.belterix.groupcenter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class GroupFileView$$ViewBinder<T extends GroupFileView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.layout_loadlist, "field 'layoutLoadlist'");
    target.layoutLoadlist = view;
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar, "field 'progressBar'");
    // The name label's id comes from a different generated R class than the other views, yet it is
    // still required, so the inflated layout must contain a view under that id.
    view = finder.findRequiredView(source, us.zoom.videomeetings.R.id.name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, us.zoom.videomeetings.R.id.name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.tv_percent, "field 'percentTextView'");
    target.percentTextView = finder.castView(view, R.id.tv_percent, "field 'percentTextView'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  /**
   * Clears exactly the fields set in bind, so the target drops its view references; adding a
   * binding means adding its matching null here.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.layoutLoadlist = null;
    target.progressBar = null;
    target.nameTextView = null;
    target.percentTextView = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
