/*
 * Connects the fragment's view fields to views found by resource id when bound, and clears them
 * when unbound. bind looks up each of the seven views in turn. Only the list view is cast, to
 * RefreshListView; the rest stay plain View.
 */
package cn.com.belterix.classcenter;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

public class ClassTweenPictureFragement$$ViewBinder<T extends ClassTweenPictureFragement> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is given a description of the field, so a missing id fails with a message
    // that names the field it was meant for.
    view = finder.findRequiredView(source, R.id.pull_to_refresh_header_view, "field 'vRefreshHeaderView'");
    target.vRefreshHeaderView = view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_header_view_icon, "field 'vCloverLoading'");
    target.vCloverLoading = view;
    view = finder.findRequiredView(source, R.id.widget_class_tween_pics_fragement_listview, "field 'lvTweets'");
    // castView checks the found view against the RefreshListView field type before it is assigned.
    target.lvTweets = finder.castView(view, R.id.widget_class_tween_pics_fragement_listview, "field 'lvTweets'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
    view = finder.findRequiredView(source, R.id.reload_page, "field 'reLoadView'");
    target.reLoadView = view;
  }

  /**
   * Nulls every bound field so the fragment stops holding these views after they are torn down.
   */
  @Override public void unbind(T target) {
    target.vRefreshHeaderView = null;
    target.vCloverLoading = null;
    target.lvTweets = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
    target.reLoadView = null;
  }
}
