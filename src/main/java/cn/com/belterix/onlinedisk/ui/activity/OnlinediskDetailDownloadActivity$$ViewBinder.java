/*
 * Binds the seven view fields of OnlinediskDetailDownloadActivity to the views of its layout and
 * later clears them. bind looks up each view by its id through the supplied Finder and casts it to
 * the field's widget type, and unbind sets the same seven fields back to null. bind therefore has
 * to run before the activity touches any of these fields, and after unbind they no longer refer to
 * views.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class OnlinediskDetailDownloadActivity$$ViewBinder<T extends cn.com.belterix.onlinedisk.ui.activity.OnlinediskDetailDownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is a required one, so a view missing from the layout makes ButterKnife fail with
    // the field description passed here rather than leave the field null.
    target.headerBack = (RotateImageView) finder.castView((View)finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'");
    target.headerTitle = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    target.ivIcon = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'"), R.id.iv_icon, "field 'ivIcon'");
    target.tvProgress = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'"), R.id.tv_progress, "field 'tvProgress'");
    target.progressbar = (ProgressBar) finder.castView((View)finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'"), R.id.progressbar, "field 'progressbar'");
    target.btnCancelDownload = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.btn_cancel_download, "field 'btnCancelDownload'"), R.id.btn_cancel_download, "field 'btnCancelDownload'");
    target.llProgressBox = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.ll_progress_box, "field 'llProgressBox'"), R.id.ll_progress_box, "field 'llProgressBox'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the activity's references to its views.
    target.headerBack = null;
    target.headerTitle = null;
    target.ivIcon = null;
    target.tvProgress = null;
    target.progressbar = null;
    target.btnCancelDownload = null;
    target.llProgressBox = null;
  }
}
