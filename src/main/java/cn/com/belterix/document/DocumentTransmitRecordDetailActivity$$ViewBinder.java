/*
 * Attaches the views of the reading-detail screen to the fields of
 * DocumentTransmitRecordDetailActivity and detaches them. bind finds each of the five ids in
 * source through the finder and casts it to the field's type, and unbind sets the same fields back
 * to null.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentTransmitRecordDetailActivity$$ViewBinder<T extends cn.com.belterix.document.DocumentTransmitRecordDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    // The two count labels are required like the other views. The layout must contain both ids, or
    // binding fails and reports the field name given here.
    view = finder.findRequiredView(source, R.id.tv_received, "field 'tv_received'");
    target.tv_received = finder.castView(view, R.id.tv_received, "field 'tv_received'");
    view = finder.findRequiredView(source, R.id.tv_not_received, "field 'tv_not_received'");
    target.tv_not_received = finder.castView(view, R.id.tv_not_received, "field 'tv_not_received'");
  }

  @Override public void unbind(T target) {
    target.headerBack = null;
    target.tvTitle = null;
    target.mPager = null;
    target.tv_received = null;
    target.tv_not_received = null;
  }
}
