/*
 * Finds six views in the activity's inflated layout by resource id and stores them in the
 * activity's package-visible fields, casting three to their widget types; unbind clears the same
 * six fields. ButterKnife's findRequiredView throws when an id is absent, so bind must run only
 * after the layout is in place.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.widget.xlistview.IXListView;

public class RelatedMeActivity$$ViewBinder<T extends cn.com.belterix.clover.view.RelatedMeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field and is used only in the exception message when
    // lookup or cast fails.
    view = finder.findRequiredView(source, R.id.view_tweets_listview, "field 'listView'");
    target.listView = (RefreshListView) finder.castView(view, R.id.view_tweets_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
    view = finder.findRequiredView(source, R.id.voteListView, "field 'voteListView'");
    target.voteListView = (IXListView) finder.castView(view, R.id.voteListView, "field 'voteListView'");
    view = finder.findRequiredView(source, R.id.switcher, "field 'switcher'");
    target.switcher = (ViewSwitcher) finder.castView(view, R.id.switcher, "field 'switcher'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the activity stop holding its view hierarchy after unbinding.
    target.listView = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
    target.voteListView = null;
    target.switcher = null;
  }
}
