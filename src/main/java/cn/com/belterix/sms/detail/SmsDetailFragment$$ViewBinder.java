/*
 * Binds the detail fragment's layout views into its fields and wires the header back button, in
 * the form ButterKnife's ViewBinder interface expects. bind finds each id with findRequiredView
 * and casts it where the field's type is narrower than View. unbind nulls the same fields, so the
 * fragment keeps no view references once its views are gone.
 */
package cn.com.belterix.sms.detail;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollListView;

public class SmsDetailFragment$$ViewBinder<T extends cn.com.belterix.sms.detail.SmsDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bg_scroll, "field 'bgScroll'");
    target.bgScroll = finder.castView(view, R.id.bg_scroll, "field 'bgScroll'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.time, "field 'timerTv'");
    target.timerTv = finder.castView(view, R.id.time, "field 'timerTv'");
    view = finder.findRequiredView(source, R.id.time_label, "field 'timerLabel'");
    // timerLabel and line are plain View fields, so the found view is stored without a cast.
    target.timerLabel = view;
    view = finder.findRequiredView(source, R.id.realTime, "field 'date'");
    target.date = finder.castView(view, R.id.realTime, "field 'date'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.content, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.timeline, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    // The back button is found but not stored in a field. Its DebouncingOnClickListener forwards
    // each click to target.backPressed.
    view = finder.findRequiredView(source, R.id.header_back, "method 'backPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPressed();
      }
    });
  }

  /**
   * Only the bound fields are cleared here. The click listener stays on the header view itself.
   */
  @Override public void unbind(T target) {
    target.bgScroll = null;
    target.mListView = null;
    target.nameTv = null;
    target.timerTv = null;
    target.timerLabel = null;
    target.date = null;
    target.contentTv = null;
    target.line = null;
    target.titleTv = null;
  }
}
