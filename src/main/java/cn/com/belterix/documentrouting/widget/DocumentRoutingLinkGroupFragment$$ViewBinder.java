/*
 * Connects DocumentRoutingLinkGroupFragment's annotated fields to views in its layout through
 * ButterKnife's finder, and clears them again on unbind.
 */
package cn.com.belterix.documentrouting.widget;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentRoutingLinkGroupFragment$$ViewBinder<T extends DocumentRoutingLinkGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent; castView then casts
    // the view to the ListView field.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.view_empty = null;
  }
}
