/*
 * Butter Knife binder for the activity. bind looks up each required view by id in the source and
 * casts it where the field is narrower than View. It then assigns the view to the activity's
 * fields. unbind sets the same six fields back to null.
 */
package cn.com.belterix.notice;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AuthorityListActivity$$ViewBinder<T extends AuthorityListActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted field name goes into Butter Knife's error message when a required view is
    // missing.
    target.header = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.headerBack = finder.castView((View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'");
    target.headerTitle = finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    target.header_plus = finder.castView((View) finder.findRequiredView(source, R.id.header_plus, "field 'header_plus'"), R.id.header_plus, "field 'header_plus'");
    target.emptyView = finder.findRequiredView(source, R.id.view_load_fail, "field 'emptyView'");
    target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.header = null;
    target.headerBack = null;
    target.headerTitle = null;
    target.header_plus = null;
    target.emptyView = null;
    target.mListView = null;
  }
}
