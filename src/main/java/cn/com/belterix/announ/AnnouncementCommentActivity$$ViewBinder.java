/*
 * Binds the seven view fields of AnnouncementCommentActivity from its layout and clears them
 * again. bind looks up each id through the Finder and passes a field description that is used in
 * the error raised when a required view is missing. castView converts the found view to the
 * field's declared type, such as RotateImageView or IXListView. unbind nulls every field that bind
 * set.
 */
package cn.com.belterix.announ;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.RotateImageView;

public class AnnouncementCommentActivity$$ViewBinder<T extends AnnouncementCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.header_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'rivPlus'");
    target.rivPlus = finder.castView(view, R.id.header_plus, "field 'rivPlus'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    // The last three fields are declared as plain View, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.rivPlus = null;
    target.mListView = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
