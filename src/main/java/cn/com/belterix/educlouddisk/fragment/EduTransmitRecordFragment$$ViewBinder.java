/*
 * Wires the transmit-record fragment's header, tab labels, two list views and empty placeholder to
 * views found under the given source, and clears those same references again. bind looks up each
 * id as a required view and then casts it to the field's declared type, passing a field
 * description for error messages. unbind nulls the same seven fields so the fragment stops holding
 * the views.
 */
package cn.com.belterix.educlouddisk.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class EduTransmitRecordFragment$$ViewBinder<T extends cn.com.belterix.educlouddisk.fragment.EduTransmitRecordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds a view by id and then casts it; findRequiredView fails when the id is
   * absent, so every listed id must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_upload_list, "field 'tvUpload'");
    target.tvUpload = (TextView) finder.castView(view, R.id.tv_upload_list, "field 'tvUpload'");
    view = finder.findRequiredView(source, R.id.tv_download_list, "field 'tvDownload'");
    target.tvDownload = (TextView) finder.castView(view, R.id.tv_download_list, "field 'tvDownload'");
    view = finder.findRequiredView(source, R.id.lv_upload, "field 'lvUpload'");
    target.lvUpload = (ListView) finder.castView(view, R.id.lv_upload, "field 'lvUpload'");
    view = finder.findRequiredView(source, R.id.lv_download, "field 'lvDownload'");
    target.lvDownload = (ListView) finder.castView(view, R.id.lv_download, "field 'lvDownload'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = (RelativeLayout) finder.castView(view, R.id.empty_view, "field 'empty_view'");
  }

  /**
   * Clears exactly the fields that bind assigns, so bind and unbind must stay in step whenever a
   * binding is added or removed.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.tvUpload = null;
    target.tvDownload = null;
    target.lvUpload = null;
    target.lvDownload = null;
    target.empty_view = null;
  }
}
