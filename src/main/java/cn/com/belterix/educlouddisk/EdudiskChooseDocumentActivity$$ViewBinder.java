/*
 * Generated ButterKnife binder that finds each required view in the activity's layout by id, casts
 * it and stores it in the matching field of the target. It also wires the add-file view to the
 * target's chooseFiles method. bind must run before the activity touches those fields. unbind sets
 * every field bound here back to null, so the target no longer holds the views.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class EdudiskChooseDocumentActivity$$ViewBinder<T extends cn.com.belterix.educlouddisk.EdudiskChooseDocumentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_main, "field 'gv_main'");
    target.gv_main = finder.castView(view, R.id.gv_main, "field 'gv_main'");
    view = finder.findRequiredView(source, R.id.ll_path, "field 'll_path'");
    target.ll_path = finder.castView(view, R.id.ll_path, "field 'll_path'");
    view = finder.findRequiredView(source, R.id.tv_path, "field 'tv_path'");
    target.tv_path = finder.castView(view, R.id.tv_path, "field 'tv_path'");
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_upload, "field 'tvRight'");
    // The description names both the field and the method, so an error for a missing view reports
    // both uses. The view is stored uncast because llAddFile is declared as a plain View.
    view = finder.findRequiredView(source, R.id.ll_add_file, "field 'llAddFile' and method 'chooseFiles'");
    target.llAddFile = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does not
    // start the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseFiles();
      }
    });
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
    target.llAddFile = null;
    target.pb_onlinedisk_space = null;
    target.tv_onlinedisk_space = null;
  }
}
