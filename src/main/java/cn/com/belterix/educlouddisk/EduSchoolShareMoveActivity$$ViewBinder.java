/*
 * Binds the six views of the folder-picker layout to the activity's annotated fields and clears
 * them again, with bind looking up each id in the source and unbind nulling the same fields.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class EduSchoolShareMoveActivity$$ViewBinder<T extends EduSchoolShareMoveActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent, so every id here must exist in the layout;
   * castView converts the found view to the field's declared type, while the three View-typed
   * fields take it directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.viewEmpty = view;
    view = finder.findRequiredView(source, R.id.ll_move, "field 'llMove'");
    target.llMove = view;
    view = finder.findRequiredView(source, R.id.header_new_folder, "field 'newFolder'");
    target.newFolder = view;
  }

  /**
   * Nulling the fields drops the activity's references to the view hierarchy once it is unbound.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.listView = null;
    target.viewEmpty = null;
    target.llMove = null;
    target.newFolder = null;
  }
}
