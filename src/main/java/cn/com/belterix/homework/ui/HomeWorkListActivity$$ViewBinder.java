/*
 * Binds the list activity's four annotated fields to views found by id in the given source, and
 * clears them again on unbind. findRequiredView fails when an id is missing, naming the quoted
 * field in its message; castView converts the view to each field's declared type, while emptyView
 * is kept as a plain View.
 */
package cn.com.belterix.homework.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class HomeWorkListActivity$$ViewBinder<T extends cn.com.belterix.homework.ui.HomeWorkListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mListView = finder.castView(finder.<View>findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    target.sift_scroll = finder.castView(finder.<View>findRequiredView(source, R.id.sift_scroll, "field 'sift_scroll'"), R.id.sift_scroll, "field 'sift_scroll'");
    target.sift_layout = finder.castView(finder.<View>findRequiredView(source, R.id.sift_layout, "field 'sift_layout'"), R.id.sift_layout, "field 'sift_layout'");
    target.emptyView = finder.<View>findRequiredView(source, R.id.emptyView, "field 'emptyView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the target's references to the views of the layout it was
    // bound to.
    target.mListView = null;
    target.sift_scroll = null;
    target.sift_layout = null;
    target.emptyView = null;
  }
}
