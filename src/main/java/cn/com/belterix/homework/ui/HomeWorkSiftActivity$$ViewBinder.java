/*
 * Binds the filter screen's views by id. bind looks up the refreshable list, the star row and the
 * star button in the source, then casts each into the matching target field; findRequiredView
 * fails with the quoted field name when an id is missing. unbind nulls the same three fields.
 */
package cn.com.belterix.homework.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class HomeWorkSiftActivity$$ViewBinder<T extends cn.com.belterix.homework.ui.HomeWorkSiftActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_star_choose, "field 'llStarChoose'");
    target.llStarChoose = finder.castView(view, R.id.ll_star_choose, "field 'llStarChoose'");
    view = finder.findRequiredView(source, R.id.rb_star_choose, "field 'btnStarChoose'");
    target.btnStarChoose = finder.castView(view, R.id.rb_star_choose, "field 'btnStarChoose'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.llStarChoose = null;
    target.btnStarChoose = null;
  }
}
