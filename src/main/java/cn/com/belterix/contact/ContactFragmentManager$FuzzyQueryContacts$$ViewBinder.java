/*
 * Binds the views of a FuzzyQueryContacts fragment by resource id and clears them again, through
 * the ButterKnife.ViewBinder interface. bind looks up each view in source with findRequiredView
 * and then casts it to the field's type with castView. The exceptions are back, search and header,
 * which stay plain View fields. unbind sets the same twelve fields to null, so any field set in
 * bind must also be cleared there.
 */
package cn.com.belterix.contact;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ContactFragmentManager$FuzzyQueryContacts$$ViewBinder<T extends ContactFragmentManager.FuzzyQueryContacts> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup. The string passed with each id names the
    // target field and is the description ButterKnife uses when a required view is missing or has
    // the wrong type.
    View view;
    view = finder.findRequiredView(source, R.id.view_group_fast_scroller, "field 'quickBar'");
    target.quickBar = finder.castView(view, R.id.view_group_fast_scroller, "field 'quickBar'");
    view = finder.findRequiredView(source, R.id.view_group_letter_card, "field 'cardWindow'");
    target.cardWindow = finder.castView(view, R.id.view_group_letter_card, "field 'cardWindow'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operTv'");
    target.operTv = finder.castView(view, R.id.header_operate, "field 'operTv'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'backTv'");
    target.backTv = finder.castView(view, R.id.tv_back, "field 'backTv'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = view;
    view = finder.findRequiredView(source, R.id.switcher, "field 'switcher'");
    target.switcher = finder.castView(view, R.id.switcher, "field 'switcher'");
    view = finder.findRequiredView(source, R.id.search_box, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_box, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.call, "field 'callText'");
    target.callText = finder.castView(view, R.id.call, "field 'callText'");
  }

  /**
   * Only the fragment's references are dropped, which lets the views be collected once the
   * fragment's view is gone. The views themselves are not touched.
   */
  @Override
  public void unbind(T target) {
    target.quickBar = null;
    target.cardWindow = null;
    target.mListView = null;
    target.back = null;
    target.titleTv = null;
    target.operTv = null;
    target.backTv = null;
    target.search = null;
    target.switcher = null;
    target.searchView = null;
    target.header = null;
    target.callText = null;
  }
}
