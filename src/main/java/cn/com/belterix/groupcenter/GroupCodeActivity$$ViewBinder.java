/*
 * Binds three views of the group-code screen onto the activity's fields; bind finds each id in the
 * source, casts it and assigns it, and unbind nulls the same three fields.
 */
package cn.com.belterix.groupcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class GroupCodeActivity$$ViewBinder<T extends GroupCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife reports when this id is absent from
    // the source.
    view = finder.findRequiredView(source, R.id.parent_layout, "field 'parent_layout'");
    target.parent_layout = finder.castView(view, R.id.parent_layout, "field 'parent_layout'");
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'groupName'");
    target.groupName = finder.castView(view, R.id.tv_group_name, "field 'groupName'");
    view = finder.findRequiredView(source, R.id.iv_code, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.iv_code, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.parent_layout = null;
    target.groupName = null;
    target.imageView = null;
  }
}
