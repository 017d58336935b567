/*
 * Attaches DocumentRoutingLinkPeopleFragment's three annotated fields to views in its layout
 * through ButterKnife, and sets them back to null on unbind.
 */
package cn.com.belterix.documentrouting.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentRoutingLinkPeopleFragment$$ViewBinder<T extends DocumentRoutingLinkPeopleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view with id listview is cast into the RecyclerView field rv. Each lookup fails, naming
    // its field, if the id is missing.
    view = finder.findRequiredView(source, R.id.listview, "field 'rv'");
    target.rv = finder.castView(view, R.id.listview, "field 'rv'");
    view = finder.findRequiredView(source, R.id.lv_qita, "field 'lvQita'");
    target.lvQita = finder.castView(view, R.id.lv_qita, "field 'lvQita'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  @Override public void unbind(T target) {
    target.rv = null;
    target.lvQita = null;
    target.view_empty = null;
  }
}
