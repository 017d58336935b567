/*
 * Binds the six view fields of OnlinediskChooseDocumentActivity to their layout views and clears
 * them again. bind looks up each id with findRequiredView and casts it to the field's type. unbind
 * nulls the same fields, so it follows bind, and the target's views cannot be used after it.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class OnlinediskChooseDocumentActivity$$ViewBinder<T extends OnlinediskChooseDocumentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_main, "field 'gv_main'");
    target.gv_main = finder.castView(view, R.id.gv_main, "field 'gv_main'");
    view = finder.findRequiredView(source, R.id.ll_path, "field 'll_path'");
    target.ll_path = finder.castView(view, R.id.ll_path, "field 'll_path'");
    view = finder.findRequiredView(source, R.id.tv_path, "field 'tv_path'");
    target.tv_path = finder.castView(view, R.id.tv_path, "field 'tv_path'");
    // The field name differs from the id here: tv_upload fills tvRight, and the quoted text names
    // that field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_upload, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'");
    target.pb_onlinedisk_space = finder.castView(view, R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'");
    view = finder.findRequiredView(source, R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'");
    target.tv_onlinedisk_space = finder.castView(view, R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'");
  }

  @Override public void unbind(T target) {
    target.gv_main = null;
    target.ll_path = null;
    target.tv_path = null;
    target.tvRight = null;
    target.pb_onlinedisk_space = null;
    target.tv_onlinedisk_space = null;
  }
}
