/*
 * Binds the four annotated views of a WeikeSelectCourseActivity from its layout by id, casting the
 * list view to IXListView. It clears all four references again on unbind.
 */
package cn.com.belterix.weike;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class WeikeSelectCourseActivity$$ViewBinder<T extends WeikeSelectCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the quoted text names the
    // field in that failure's message.
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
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
