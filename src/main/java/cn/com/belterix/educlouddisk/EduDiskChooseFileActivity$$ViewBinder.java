/*
 * Wires the activity's layout views into its fields. bind looks up each view by resource id in the
 * source, casts it to the field's type and assigns it. unbind clears the same seven fields. The
 * add-file row also gets a click listener that calls the activity's chooseFiles.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollListView;

public class EduDiskChooseFileActivity$$ViewBinder<T extends cn.com.belterix.educlouddisk.EduDiskChooseFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes every listed view mandatory. The quoted description names the field
    // in the error ButterKnife raises when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.gv_main, "field 'gv_main'");
    target.gv_main = finder.castView(view, R.id.gv_main, "field 'gv_main'");
    view = finder.findRequiredView(source, R.id.ll_path, "field 'll_path'");
    target.ll_path = finder.castView(view, R.id.ll_path, "field 'll_path'");
    view = finder.findRequiredView(source, R.id.tv_path, "field 'tv_path'");
    target.tv_path = finder.castView(view, R.id.tv_path, "field 'tv_path'");
    // The tv_upload view is stored in the field tvRight, so the id and the field name differ here.
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_upload, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'");
    target.pb_onlinedisk_space = finder.castView(view, R.id.pb_onlinedisk_space, "field 'pb_onlinedisk_space'");
    view = finder.findRequiredView(source, R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'");
    target.tv_onlinedisk_space = finder.castView(view, R.id.tv_onlinedisk_space, "field 'tv_onlinedisk_space'");
    // llAddFile is declared as a plain View, so it is assigned without a cast. The same lookup
    // also serves the click binding below.
    view = finder.findRequiredView(source, R.id.ll_add_file, "field 'llAddFile' and method 'chooseFiles'");
    target.llAddFile = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a double tap does not start the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseFiles();
      }
    });
  }

  /**
   * Nulls each field that bind assigned so the activity stops holding view references. The click
   * listener stays attached to the view itself.
   */
  @Override public void unbind(T target) {
    target.gv_main = null;
    target.ll_path = null;
    target.tv_path = null;
    target.tvRight = null;
    target.pb_onlinedisk_space = null;
    target.tv_onlinedisk_space = null;
    target.llAddFile = null;
  }
}
