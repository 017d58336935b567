/*
 * Looks up the four header and list views of DocumentRoutingLwEditChooseActivity by id and stores
 * them in its fields. findRequiredView fails, using the given field description, if an id is
 * absent, and castView converts each view to its field's type. unbind nulls the same four fields.
 */
package cn.com.belterix.documentrouting;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentRoutingLwEditChooseActivity$$ViewBinder<T extends DocumentRoutingLwEditChooseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  /**
   * Run unbind only after the activity stops using these views; after it, the header and list
   * fields are null.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.mListView = null;
  }
}
