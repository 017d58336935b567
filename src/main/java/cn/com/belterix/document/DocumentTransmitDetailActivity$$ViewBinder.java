/*
 * Attaches the views of the transmit-detail screen to the fields of DocumentTransmitDetailActivity
 * and detaches them again. bind looks up each id in source through the finder and casts it to the
 * field's type, and unbind sets the same five fields back to null.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentTransmitDetailActivity$$ViewBinder<T extends cn.com.belterix.document.DocumentTransmitDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id and reports the field named in this text. Every one
    // of these five ids must therefore exist in the layout the activity binds.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.tv_do_record, "field 'tvDoRecord'");
    target.tvDoRecord = finder.castView(view, R.id.tv_do_record, "field 'tvDoRecord'");
    view = finder.findRequiredView(source, R.id.tv_transmit_record, "field 'tvTransmitRecord'");
    target.tvTransmitRecord = finder.castView(view, R.id.tv_transmit_record, "field 'tvTransmitRecord'");
  }

  @Override public void unbind(T target) {
    target.headerBack = null;
    target.tvTitle = null;
    target.mPager = null;
    target.tvDoRecord = null;
    target.tvTransmitRecord = null;
  }
}
