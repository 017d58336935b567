/*
 * Connects the views in the AskMainActivity layout to that activity's fields, and later clears
 * them again. bind looks up each id through the finder, which throws with the quoted field name if
 * a view is missing, then casts the view to the field's declared type. unbind sets the same eight
 * fields to null.
 */
package cn.com.belterix.askanswer;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AskMainActivity$$ViewBinder<T extends AskMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myList, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.myList, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.imgCircle, "field 'imgCircle'");
    target.imgCircle = finder.castView(view, R.id.imgCircle, "field 'imgCircle'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    // emptyView and headerViewLayout are declared as plain View, so the found view is stored
    // without a cast.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'headerViewLayout'");
    target.headerViewLayout = view;
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerPlus'");
    target.headerPlus = finder.castView(view, R.id.header_plus, "field 'headerPlus'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
  }

  /**
   * Clears every field that bind set, so the activity holds no view references after unbinding; a
   * field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.headerTitle = null;
    target.imgCircle = null;
    target.headerBack = null;
    target.emptyView = null;
    target.headerViewLayout = null;
    target.headerPlus = null;
    target.search = null;
  }
}
