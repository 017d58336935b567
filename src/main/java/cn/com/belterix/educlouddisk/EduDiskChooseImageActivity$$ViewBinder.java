/*
 * Binds six views of the image-choosing screen into the target activity's fields and clears them
 * again. bind looks each view up by id in the given source and casts it to the field's type.
 * unbind sets the same six fields back to null. The tv_upload view goes into the field named
 * tvRight, not a field named after its id.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class EduDiskChooseImageActivity$$ViewBinder<T extends EduDiskChooseImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails here instead of leaving
    // a null field; the quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.gv_main, "field 'gv_main'");
    target.gv_main = finder.castView(view, R.id.gv_main, "field 'gv_main'");
    view = finder.findRequiredView(source, R.id.ll_path, "field 'll_path'");
    target.ll_path = finder.castView(view, R.id.ll_path, "field 'll_path'");
    view = finder.findRequiredView(source, R.id.tv_path, "field 'tv_path'");
    target.tv_path = finder.castView(view, R.id.tv_path, "field 'tv_path'");
    // The id and the field name differ here; the message names tvRight so a failure points at the
    // Java field.
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_upload, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'");
    target.pb_onlinedisk_space = finder.castView(view, R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'");
    view = finder.findRequiredView(source, R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'");
    target.tv_onlinedisk_space = finder.castView(view, R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'");
  }

  /**
   * Clears every field bound above, which drops the activity's references to the views.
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
