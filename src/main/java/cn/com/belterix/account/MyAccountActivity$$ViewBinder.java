/*
 * Binds MyAccountActivity's three rows and two text views from the layout by id, each as a
 * required view cast to the field's type, and nulls them again on unbind.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class MyAccountActivity$$ViewBinder<T extends MyAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes bind fail rather than
   * leave a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_account_phone_code, "field 'llPhone'");
    target.llPhone = finder.castView(view, R.id.view_account_phone_code, "field 'llPhone'");
    view = finder.findRequiredView(source, R.id.id_tv_account_phone_code, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.id_tv_account_phone_code, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.view_account_email_code, "field 'llEmail'");
    target.llEmail = finder.castView(view, R.id.view_account_email_code, "field 'llEmail'");
    view = finder.findRequiredView(source, R.id.id_tv_account_email_code, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.id_tv_account_email_code, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.view_account_clover_passcode, "field 'llCloverPasscode'");
    target.llCloverPasscode = finder.castView(view, R.id.view_account_clover_passcode, "field 'llCloverPasscode'");
  }

  /**
   * Only the field references are cleared; click listeners set later by the activity stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.llPhone = null;
    target.tvPhone = null;
    target.llEmail = null;
    target.tvEmail = null;
    target.llCloverPasscode = null;
  }
}
