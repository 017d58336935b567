/*
 * Binds six views of an OnlinediskChooseImageActivity for ButterKnife: bind looks up each id in
 * the source through the finder and stores the view in the matching field of the target, and
 * unbind sets those same fields back to null. The target's view fields are usable only after bind
 * has run and until unbind runs.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;

import cn.com.belterix.clover.R;

public class OnlinediskChooseImageActivity$$ViewBinder<T extends cn.com.belterix.onlinedisk.ui.activity.OnlinediskChooseImageActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks the id up with findRequiredView and then casts it to the field's type; the
    // quoted text names the field in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.gv_main, "field 'gv_main'");
    target.gv_main = finder.castView(view, R.id.gv_main, "field 'gv_main'");
    view = finder.findRequiredView(source, R.id.ll_path, "field 'll_path'");
    target.ll_path = finder.castView(view, R.id.ll_path, "field 'll_path'");
    view = finder.findRequiredView(source, R.id.tv_path, "field 'tv_path'");
    target.tv_path = finder.castView(view, R.id.tv_path, "field 'tv_path'");
    // The tv_upload id feeds the field named tvRight, so the text names tvRight and not the id.
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_upload, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'");
    target.pb_onlinedisk_space = finder.castView(view, R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'");
    view = finder.findRequiredView(source, R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'");
    target.tv_onlinedisk_space = finder.castView(view, R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'");
  }

  /**
   * Clears every field that bind set, so the target keeps no references to its views.
   */
  @Override public void unbind(T target) {
    target.gv_main = null;
    target.ll_path = null;
    target.tv_path = null;
    target.tvRight = null;
    target.pb_onlinedisk_space = null;
    target.tv_onlinedisk_space = null;
  }
}
