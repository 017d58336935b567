/*
 * Binds and releases the two ListView fields of a HonourWallActivity. bind finds each required id
 * in the source and casts it to ListView. unbind sets both fields back to null.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class HonourWallActivity$$ViewBinder<T extends HonourWallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.honours_listview, "field 'honourListView'");
    target.honourListView = (ListView) finder.castView(view, R.id.honours_listview, "field 'honourListView'");
    view = finder.findRequiredView(source, R.id.un_honours_listview, "field 'unHonourListView'");
    target.unHonourListView = (ListView) finder.castView(view, R.id.un_honours_listview, "field 'unHonourListView'");
  }

  /**
   * From here on, both list fields are null.
   */
  @Override public void unbind(T target) {
    target.honourListView = null;
    target.unHonourListView = null;
  }
}
