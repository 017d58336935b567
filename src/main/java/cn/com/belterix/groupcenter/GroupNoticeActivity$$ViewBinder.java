/*
 * Connects the activity's ten annotated view fields to views found in a layout source, and
 * releases them again. bind looks up each id as a required view through the ButterKnife finder and
 * casts it when the field's type is narrower than View. unbind sets the same ten fields back to
 * null.
 */
package cn.com.belterix.groupcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

/**
 * The type parameter lets subclasses of the activity be bound too. The binder writes the fields
 * directly, so they must not be private in the activity.
 */
public class GroupNoticeActivity$$ViewBinder<T extends GroupNoticeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: the finder fails on a missing id, and the quoted text names the
   * field in that error. Fields declared as plain View take the found view as is. Typed fields go
   * through castView with the same id and text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (RefreshListView) finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
    view = finder.findRequiredView(source, R.id.download_box, "field 'vFileDownload'");
    target.vFileDownload = view;
    view = finder.findRequiredView(source, R.id.widget_attachment_download_cancel, "field 'tvFileDownloadCancel'");
    target.tvFileDownloadCancel = (ImageView) finder.castView(view, R.id.widget_attachment_download_cancel, "field 'tvFileDownloadCancel'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'");
    target.ivFileDownloadIcon = (ImageView) finder.castView(view, R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'");
    target.tvFileDownloadTitle = (TextView) finder.castView(view, R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'");
    target.tvFileDownloadRate = (TextView) finder.castView(view, R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_pb, "field 'pbFileDownload'");
    target.pbFileDownload = (ProgressBar) finder.castView(view, R.id.widget_attachment_download_pb, "field 'pbFileDownload'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity holds no views once
   * unbound. Any new binding needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
    target.vFileDownload = null;
    target.tvFileDownloadCancel = null;
    target.ivFileDownloadIcon = null;
    target.tvFileDownloadTitle = null;
    target.tvFileDownloadRate = null;
    target.pbFileDownload = null;
  }
}
