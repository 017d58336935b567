/*
 * Copies the views from the activity's layout into the matching fields of a CloudWeikePlayView,
 * and clears those fields again. bind looks up each of the sixteen ids with findRequiredView and
 * then converts the result to the field's declared type with castView. The quoted field name is
 * passed with every call so that an error names the field involved. unbind sets the same sixteen
 * fields to null, so the activity stops holding its views once the binding is released.
 */
package com.iflytek.eclass.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayerStandard;

/**
 * The type parameter lets this binder fill a CloudWeikePlayView or any subclass of it, writing
 * straight into its package-visible fields.
 */
public class CloudWeikePlayView$$ViewBinder<T extends CloudWeikePlayView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each lookup is cast before the next one replaces
    // it. The order of the pairs does not matter because no field depends on another.
    View view;
    view = finder.findRequiredView(source, R.id.weike_title, "field 'weikeTitle'");
    target.weikeTitle = finder.castView(view, R.id.weike_title, "field 'weikeTitle'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.back1, "field 'back1'");
    target.back1 = finder.castView(view, R.id.back1, "field 'back1'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.ll_progress_box, "field 'll_progress_box'");
    target.ll_progress_box = finder.castView(view, R.id.ll_progress_box, "field 'll_progress_box'");
    view = finder.findRequiredView(source, R.id.btn_cancel_download, "field 'btn_cancel_download'");
    target.btn_cancel_download = finder.castView(view, R.id.btn_cancel_download, "field 'btn_cancel_download'");
    view = finder.findRequiredView(source, R.id.ll_download, "field 'llDownload'");
    target.llDownload = finder.castView(view, R.id.ll_download, "field 'llDownload'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_weike_desc, "field 'tvWeikeDesc'");
    target.tvWeikeDesc = finder.castView(view, R.id.tv_weike_desc, "field 'tvWeikeDesc'");
    view = finder.findRequiredView(source, R.id.tv_weike_create_time, "field 'tvWeikeCreateTime'");
    target.tvWeikeCreateTime = finder.castView(view, R.id.tv_weike_create_time, "field 'tvWeikeCreateTime'");
    view = finder.findRequiredView(source, R.id.tv_weike_duration, "field 'tvWeikeDuration'");
    target.tvWeikeDuration = finder.castView(view, R.id.tv_weike_duration, "field 'tvWeikeDuration'");
    view = finder.findRequiredView(source, R.id.tv_weike_type, "field 'tvWeikeType'");
    target.tvWeikeType = finder.castView(view, R.id.tv_weike_type, "field 'tvWeikeType'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
    target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
    view = finder.findRequiredView(source, R.id.tv_video_size, "field 'tvVideoSize'");
    target.tvVideoSize = finder.castView(view, R.id.tv_video_size, "field 'tvVideoSize'");
    view = finder.findRequiredView(source, R.id.iv_weike_type, "field 'ivWeikeType'");
    target.ivWeikeType = finder.castView(view, R.id.iv_weike_type, "field 'ivWeikeType'");
    view = finder.findRequiredView(source, R.id.more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.more, "field 'ivMore'");
  }

  /**
   * This clears exactly the fields that bind sets, in the same order. A view used after this call
   * shows up as null on the activity.
   */
  @Override
  public void unbind(T target) {
    target.weikeTitle = null;
    target.back = null;
    target.back1 = null;
    target.videoView = null;
    target.ll_progress_box = null;
    target.btn_cancel_download = null;
    target.llDownload = null;
    target.progressBar = null;
    target.tvWeikeDesc = null;
    target.tvWeikeCreateTime = null;
    target.tvWeikeDuration = null;
    target.tvWeikeType = null;
    target.tvDownload = null;
    target.tvVideoSize = null;
    target.ivWeikeType = null;
    target.ivMore = null;
  }
}
