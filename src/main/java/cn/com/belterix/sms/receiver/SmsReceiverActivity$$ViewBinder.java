/*
 * ButterKnife binder for SmsReceiverActivity. bind looks up eleven views in source by id, casts
 * them to the target's field types and stores them. It attaches debounced click listeners that
 * forward to resendSms or updateFailureList. unbind nulls the same eleven fields, so the target
 * must not touch them after unbind until bind runs again.
 */
package cn.com.belterix.sms.receiver;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class SmsReceiverActivity$$ViewBinder<T extends SmsReceiverActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with an error naming the quoted field or method if the id is
   * absent from source, so every one of these ids must exist in the bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.pageIndicator, "field 'pagerIndicator'");
    target.pagerIndicator = finder.castView(view, R.id.pageIndicator, "field 'pagerIndicator'");
    view = finder.findRequiredView(source, R.id.failure_filter_view, "field 'failureFilterView'");
    // failureFilterView and mainView are declared as plain View, so the found view is stored
    // without castView.
    target.failureFilterView = view;
    view = finder.findRequiredView(source, R.id.cb_user_selected, "field 'allCheck'");
    target.allCheck = finder.castView(view, R.id.cb_user_selected, "field 'allCheck'");
    view = finder.findRequiredView(source, R.id.check_text, "field 'checkTv'");
    target.checkTv = finder.castView(view, R.id.check_text, "field 'checkTv'");
    view = finder.findRequiredView(source, R.id.resend_sms, "field 'resendBtn' and method 'resendSms'");
    target.resendBtn = finder.castView(view, R.id.resend_sms, "field 'resendBtn'");
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // being dispatched, so rapid taps on resend push only one sender screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.resendSms();
      }
    });
    view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.container, "field 'mainView'");
    target.mainView = view;
    view = finder.findRequiredView(source, R.id.send_fail_text, "field 'sendFailTv' and method 'updateFailureList'");
    target.sendFailTv = finder.castView(view, R.id.send_fail_text, "field 'sendFailTv'");
    // All three status labels call the same updateFailureList and pass the clicked view, which it
    // tells apart by id to decide which filter bit to toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.updateFailureList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.no_tel_text, "field 'noTelTv' and method 'updateFailureList'");
    target.noTelTv = finder.castView(view, R.id.no_tel_text, "field 'noTelTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.updateFailureList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sending_text, "field 'sendingTv' and method 'updateFailureList'");
    target.sendingTv = finder.castView(view, R.id.sending_text, "field 'sendingTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.updateFailureList(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.pager = null;
    target.pagerIndicator = null;
    target.failureFilterView = null;
    target.allCheck = null;
    target.checkTv = null;
    target.resendBtn = null;
    target.searchView = null;
    target.mainView = null;
    target.sendFailTv = null;
    target.noTelTv = null;
    target.sendingTv = null;
  }
}
