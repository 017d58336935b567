/*
 * Connects the three passcode EditText fields of SettingPasscodeActivity to their layout views by
 * id, failing with the quoted field description if a required view is absent. unbind sets the same
 * fields back to null.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SettingPasscodeActivity$$ViewBinder<T extends SettingPasscodeActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.id_setting_passcode_old, "field 'passcodeOld'");
    target.passcodeOld = finder.castView(view, R.id.id_setting_passcode_old, "field 'passcodeOld'");
    view = finder.findRequiredView(source, R.id.id_setting_passcode_new, "field 'passcodeNew'");
    target.passcodeNew = finder.castView(view, R.id.id_setting_passcode_new, "field 'passcodeNew'");
    view = finder.findRequiredView(source, R.id.id_setting_passcode_new_confirm, "field 'passcodeNewConfirm'");
    target.passcodeNewConfirm = finder.castView(view, R.id.id_setting_passcode_new_confirm, "field 'passcodeNewConfirm'");
  }

  /**
   * Clearing the fields lets the activity drop its references to the views once it no longer needs
   * them.
   */
  @Override public void unbind(T target) {


    target.passcodeOld = null;
    target.passcodeNew = null;
    target.passcodeNewConfirm = null;
  }
}
