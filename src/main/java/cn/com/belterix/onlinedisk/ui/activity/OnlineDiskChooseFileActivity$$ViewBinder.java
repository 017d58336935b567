/*
 * Binds the activity's six view fields to views found by id in the given source, and clears them
 * again. bind looks up each id with findRequiredView and casts the result to the field's widget
 * type; the quoted field name goes with each lookup to describe the field in any error. unbind
 * sets the same six fields back to null, so the activity must not touch them after unbind.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class OnlineDiskChooseFileActivity$$ViewBinder<T extends OnlineDiskChooseFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.gv_main = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.gv_main, "field 'gv_main'"), R.id.gv_main, "field 'gv_main'");
    target.ll_path = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_path, "field 'll_path'"), R.id.ll_path, "field 'll_path'");
    target.tv_path = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_path, "field 'tv_path'"), R.id.tv_path, "field 'tv_path'");
    // The field tvRight is bound to the tv_upload id, so the name of the field and the name of the
    // id differ here.
    target.tvRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_upload, "field 'tvRight'"), R.id.tv_upload, "field 'tvRight'");
    target.pb_onlinedisk_space = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'"), R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'");
    target.tv_onlinedisk_space = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'"), R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'");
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
