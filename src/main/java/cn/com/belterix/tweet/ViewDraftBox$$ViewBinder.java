/*
 * Attaches ViewDraftBox's list view and empty-state view to the inflated layout. bind looks up
 * each id through the finder, which fails when a required view is missing, and unbind clears both
 * fields again.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ViewDraftBox$$ViewBinder<T extends cn.com.belterix.tweet.ViewDraftBox> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'emptyTips'");
    target.emptyTips = view;
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.emptyTips = null;
  }
}
