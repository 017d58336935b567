/*
 * Copies views out of an inflated layout into the fields of an OnlinediskTransFragment, and clears
 * them again. bind looks up each required view by its resource ID and casts it to the field's
 * type. unbind nulls the same eight fields, so the fragment stops referencing the views.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class OnlinediskTransFragment$$ViewBinder<T extends OnlinediskTransFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these IDs fails here instead of
   * leaving a null field. The quoted field name appears only in that failure message, and castView
   * converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_upload_list, "field 'tvUpload'");
    target.tvUpload = finder.castView(view, R.id.tv_upload_list, "field 'tvUpload'");
    view = finder.findRequiredView(source, R.id.tv_download_list, "field 'tvDownload'");
    target.tvDownload = finder.castView(view, R.id.tv_download_list, "field 'tvDownload'");
    view = finder.findRequiredView(source, R.id.lv_upload, "field 'lvUpload'");
    target.lvUpload = finder.castView(view, R.id.lv_upload, "field 'lvUpload'");
    view = finder.findRequiredView(source, R.id.lv_download, "field 'lvDownload'");
    target.lvDownload = finder.castView(view, R.id.lv_download, "field 'lvDownload'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = finder.castView(view, R.id.empty_view, "field 'empty_view'");
  }

  /**
   * Must null every field that bind sets; a field added to bind but not here would keep its view
   * reachable after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerOperate = null;
    target.headerTitle = null;
    target.tvUpload = null;
    target.tvDownload = null;
    target.lvUpload = null;
    target.lvDownload = null;
    target.empty_view = null;
  }
}
