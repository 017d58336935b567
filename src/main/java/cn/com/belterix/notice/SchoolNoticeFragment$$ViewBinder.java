/*
 * Connects the fragment's four view fields to the views found by resource id in the given source,
 * and clears those fields again. bind must run after the layout has been inflated, and unbind
 * releases the view references.
 */
package cn.com.belterix.notice;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SchoolNoticeFragment$$ViewBinder<T extends cn.com.belterix.notice.SchoolNoticeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted text names the field in that
    // error. back is a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateTv'");
    target.operateTv = finder.castView(view, R.id.header_operate, "field 'operateTv'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'rv'");
    target.rv = finder.castView(view, R.id.recyclerView, "field 'rv'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.titleTv = null;
    target.operateTv = null;
    target.rv = null;
  }
}
