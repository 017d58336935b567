/*
 * Binds the album create screen's two text fields: bind looks up each view by id in the source,
 * fails if it is missing, casts it and stores it on the target, and unbind sets both fields back
 * to null.
 */
package cn.com.belterix.groupcenter;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class GroupAlbumCreateAcitivity$$ViewBinder<T extends GroupAlbumCreateAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_class_pics_create_name, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.widget_class_pics_create_name, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.widget_class_pics_create_desc, "field 'desceEditText'");
    target.desceEditText = finder.castView(view, R.id.widget_class_pics_create_desc, "field 'desceEditText'");
  }

  @Override public void unbind(T target) {
    target.nameEditText = null;
    target.desceEditText = null;
  }
}
