/*
 * Connects the fragment's listView and view_empty fields to the views with ids listview and
 * view_empty in the given source, and clears both fields again on unbind.
 */
package cn.com.belterix.documentrouting;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentRoutingFilesListFragment$$ViewBinder<T extends DocumentRoutingFilesListFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field name when the id is absent, and castView checks
    // that the found view is a ListView before it is stored.
    target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'");
    target.view_empty = (View) finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.view_empty = null;
  }
}
