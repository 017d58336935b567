/*
 * Connects the layout views of a ChannelActivity to its four view fields and clears them again.
 * bind looks up each id as a required view through the finder and casts only the list view to
 * IXListView; the other three stay plain Views. unbind sets all four fields back to null.
 */
package cn.com.belterix.clover.view;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class ChannelActivity$$ViewBinder<T extends cn.com.belterix.clover.view.ChannelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = (IXListView) finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
