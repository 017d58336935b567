/*
 * Looks up the four views of a CommonsActivity layout through the ButterKnife finder and stores
 * them in the activity's fields, and unbind sets the same fields back to null. Each description
 * string names the field for ButterKnife's error when that id is missing from the layout.
 */
package cn.com.belterix.chat;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

public class CommonsActivity$$ViewBinder<T extends CommonsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (RefreshListView) finder.castView(view, R.id.listView, "field 'listView'");
    // The id names differ from the field names: view_load_fail goes to nodataView and
    // view_http_err goes to erroView.
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
