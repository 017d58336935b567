/*
 * Binds the permission user list screen's header, list and empty view to the activity's annotated
 * fields by resource id, and nulls them again in unbind. Each lookup is required, so a layout
 * lacking any of these ids fails binding with the quoted field name. viewEmpty is stored as a
 * plain View without a cast.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class EduPermissionUserListActivity$$ViewBinder<T extends EduPermissionUserListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_plus, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.viewEmpty = view;
  }

  /**
   * Clears every field that bind set, so the activity holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.listView = null;
    target.viewEmpty = null;
  }
}
