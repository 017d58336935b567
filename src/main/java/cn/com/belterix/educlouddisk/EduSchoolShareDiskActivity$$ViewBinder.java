/*
 * Connects the share-disk screen's views to the activity's fields and back. bind looks up each
 * required view in source by resource id, casts it to the field's type and stores it on the
 * target, and makes the search box open the search screen. unbind nulls the same six fields, so
 * bind must run before any of them is read.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class EduSchoolShareDiskActivity$$ViewBinder<T extends EduSchoolShareDiskActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_plus, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    // viewEmpty is declared as a plain View, so the found view is stored without a cast.
    target.viewEmpty = view;
    // The search box gets both its field and a debounced click handler that forwards to the
    // target's showSearchView.
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'editText' and method 'showSearchView'");
    target.editText = finder.castView(view, R.id.et_search_keyword, "field 'editText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showSearchView();
      }
    });
  }
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.listView = null;
    target.viewEmpty = null;
    target.editText = null;
  }
}
