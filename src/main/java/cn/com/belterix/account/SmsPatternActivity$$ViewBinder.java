/*
 * Connects the views of the SMS pattern screen to the matching fields of SmsPatternActivity, and
 * clears them again. bind looks up each view id in the source and casts it to the type of the
 * field it fills. unbind sets the same nine fields back to null.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SmsPatternActivity$$ViewBinder<T extends SmsPatternActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. The description string names the field, so a missing id can be
    // reported by field name, and castView gets the same id and text in case the cast fails.
    view = finder.findRequiredView(source, R.id.id_sms_code_input, "field 'id_sms_code_input'");
    target.id_sms_code_input = finder.castView(view, R.id.id_sms_code_input, "field 'id_sms_code_input'");
    view = finder.findRequiredView(source, R.id.id_new_mobile, "field 'id_new_mobile'");
    target.id_new_mobile = finder.castView(view, R.id.id_new_mobile, "field 'id_new_mobile'");
    view = finder.findRequiredView(source, R.id.id_auth_code, "field 'id_auth_code'");
    target.id_auth_code = finder.castView(view, R.id.id_auth_code, "field 'id_auth_code'");
    view = finder.findRequiredView(source, R.id.ll_auth_layout, "field 'll_auth_layout'");
    target.ll_auth_layout = finder.castView(view, R.id.ll_auth_layout, "field 'll_auth_layout'");
    view = finder.findRequiredView(source, R.id.ll_phone_layout, "field 'll_phone_layout'");
    target.ll_phone_layout = finder.castView(view, R.id.ll_phone_layout, "field 'll_phone_layout'");
    view = finder.findRequiredView(source, R.id.id_phone, "field 'id_phone'");
    target.id_phone = finder.castView(view, R.id.id_phone, "field 'id_phone'");
    view = finder.findRequiredView(source, R.id.id_phone_def, "field 'id_phone_def'");
    target.id_phone_def = finder.castView(view, R.id.id_phone_def, "field 'id_phone_def'");
    // The field name differs from the id name here, so the description string names mRadioGroup
    // rather than id_auth_rg.
    view = finder.findRequiredView(source, R.id.id_auth_rg, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.id_auth_rg, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.id_get_captcha, "field 'btnCaptcha'");
    target.btnCaptcha = finder.castView(view, R.id.id_get_captcha, "field 'btnCaptcha'");
  }

  /**
   * Nulls exactly the fields that bind set, in the same order; they stay null until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.id_sms_code_input = null;
    target.id_new_mobile = null;
    target.id_auth_code = null;
    target.ll_auth_layout = null;
    target.ll_phone_layout = null;
    target.id_phone = null;
    target.id_phone_def = null;
    target.mRadioGroup = null;
    target.btnCaptcha = null;
  }
}
