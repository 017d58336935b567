/*
 * Binds the three views that the comment fragment needs from an inflated source, and clears them
 * again. bind looks up each id as a required view and casts it to the field's type. unbind sets
 * the same fields back to null so the fragment keeps no stale views.
 */
package cn.com.belterix.weike;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class WeiKeCommentFragment$$ViewBinder<T extends WeiKeCommentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one, so a layout that lacks one of these ids fails here instead of
   * leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (IXListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tvInfo, "field 'tvInfo'");
    target.tvInfo = (TextView) finder.castView(view, R.id.tvInfo, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.parent_layout, "field 'parentLayout'");
    target.parentLayout = (RelativeLayout) finder.castView(view, R.id.parent_layout, "field 'parentLayout'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.tvInfo = null;
    target.parentLayout = null;
  }
}
