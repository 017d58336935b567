/*
 * Copies ten views from the inflated layout into ShareView's package-visible fields by resource
 * id, and sets the same fields back to null in unbind. bind must run before any of those fields is
 * read. Each lookup is required, so a layout that lacks one of the ids fails inside bind instead
 * of leaving that field null.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ShareView$$ViewBinder<T extends ShareView> implements ButterKnife.ViewBinder<T> {
  /**
   * Plain View fields take the lookup result directly. Typed fields also pass through castView,
   * which checks the view against the field's type and names the field from the last argument if
   * the check fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.vLoading = (View) finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
    target.ivLoading = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.loading, "field 'ivLoading'"), R.id.loading, "field 'ivLoading'");
    target.lvContent = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.view_tweet_comment_content_listview, "field 'lvContent'"), R.id.view_tweet_comment_content_listview, "field 'lvContent'");
    target.vFileDownload = (View) finder.findRequiredView(source, R.id.download_box, "field 'vFileDownload'");
    target.ivFileDownloadIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'"), R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'");
    target.tvFileDownloadTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'"), R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'");
    target.tvFileDownloadRate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'"), R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'");
    target.pbFileDownload = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.widget_attachment_download_pb, "field 'pbFileDownload'"), R.id.widget_attachment_download_pb, "field 'pbFileDownload'");
    target.llRecorderBox = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.recorder_box, "field 'llRecorderBox'"), R.id.recorder_box, "field 'llRecorderBox'");
    target.ivRecorderBmp = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.recorder_bmp, "field 'ivRecorderBmp'"), R.id.recorder_bmp, "field 'ivRecorderBmp'");
  }

  /**
   * Nulls exactly the ten fields that bind assigns, in the same order, so any field added to bind
   * needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.vLoading = null;
    target.ivLoading = null;
    target.lvContent = null;
    target.vFileDownload = null;
    target.ivFileDownloadIcon = null;
    target.tvFileDownloadTitle = null;
    target.tvFileDownloadRate = null;
    target.pbFileDownload = null;
    target.llRecorderBox = null;
    target.ivRecorderBmp = null;
  }
}
