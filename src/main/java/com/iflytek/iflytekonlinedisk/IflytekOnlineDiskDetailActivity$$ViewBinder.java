/*
 * Connects the detail activity's layout views to its fields and later disconnects them. bind looks
 * up each view by resource id in the given source through the ButterKnife Finder, casts it to the
 * declared field type and stores it on the target. unbind sets the same twenty fields back to
 * null. bind has to run after the layout is inflated and before any bound field is read, and after
 * unbind every one of those fields reads as null.
 */
package com.iflytek.iflytekonlinedisk;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayerStandard;

public class IflytekOnlineDiskDetailActivity$$ViewBinder<T extends IflytekOnlineDiskDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, so a missing id makes ButterKnife throw instead
   * of leaving the field null. The quoted text names the field in that error. castView fails the
   * same way if the view is not of the field's declared type, for example if R.id.videoView were
   * not a FleafVideoPlayerStandard.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; each found view is cast and stored in its field
    // before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.ll_preview, "field 'llPreview'");
    target.llPreview = finder.castView(view, R.id.ll_preview, "field 'llPreview'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
    target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
    view = finder.findRequiredView(source, R.id.tv_video_size, "field 'tvVideoSize'");
    target.tvVideoSize = finder.castView(view, R.id.tv_video_size, "field 'tvVideoSize'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.btn_cancel_download, "field 'btn_cancel_download'");
    target.btn_cancel_download = finder.castView(view, R.id.btn_cancel_download, "field 'btn_cancel_download'");
    view = finder.findRequiredView(source, R.id.ll_progress_box, "field 'll_progress_box'");
    target.ll_progress_box = finder.castView(view, R.id.ll_progress_box, "field 'll_progress_box'");
    view = finder.findRequiredView(source, R.id.ll_download, "field 'llDownload'");
    target.llDownload = finder.castView(view, R.id.ll_download, "field 'llDownload'");
    view = finder.findRequiredView(source, R.id.web_progressBar, "field 'webProgressBar'");
    target.webProgressBar = finder.castView(view, R.id.web_progressBar, "field 'webProgressBar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.webview_box, "field 'webviewBox'");
    target.webviewBox = finder.castView(view, R.id.webview_box, "field 'webviewBox'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.image_box, "field 'imageBox'");
    target.imageBox = finder.castView(view, R.id.image_box, "field 'imageBox'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.video_box, "field 'videoBox'");
    target.videoBox = finder.castView(view, R.id.video_box, "field 'videoBox'");
    view = finder.findRequiredView(source, R.id.file_icon, "field 'fileIcon'");
    target.fileIcon = finder.castView(view, R.id.file_icon, "field 'fileIcon'");
    view = finder.findRequiredView(source, R.id.file_name, "field 'fileName'");
    target.fileName = finder.castView(view, R.id.file_name, "field 'fileName'");
    view = finder.findRequiredView(source, R.id.normal_box, "field 'normalBox'");
    target.normalBox = finder.castView(view, R.id.normal_box, "field 'normalBox'");
    view = finder.findRequiredView(source, R.id.more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.more, "field 'ivMore'");
  }

  /**
   * Clears exactly the fields that bind assigned, so the activity stops referencing its views. Any
   * code that reads one of these fields after this call gets null.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.titleTxt = null;
    target.llPreview = null;
    target.tvDownload = null;
    target.tvVideoSize = null;
    target.progressbar = null;
    target.btn_cancel_download = null;
    target.ll_progress_box = null;
    target.llDownload = null;
    target.webProgressBar = null;
    target.mWebView = null;
    target.webviewBox = null;
    target.imageView = null;
    target.imageBox = null;
    target.videoView = null;
    target.videoBox = null;
    target.fileIcon = null;
    target.fileName = null;
    target.normalBox = null;
    target.ivMore = null;
  }
}
