/*
 * Attaches the four views of EmailPatternActivity to its annotated fields and clears them in
 * unbind. The field descriptions passed to each lookup appear in the error raised when a view is
 * missing or has the wrong type.
 */
package cn.com.belterix.account;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class EmailPatternActivity$$ViewBinder<T extends EmailPatternActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_email_def, "field 'id_email_def'");
    target.id_email_def = finder.castView(view, R.id.id_email_def, "field 'id_email_def'");
    view = finder.findRequiredView(source, R.id.id_email, "field 'id_email'");
    target.id_email = finder.castView(view, R.id.id_email, "field 'id_email'");
    view = finder.findRequiredView(source, R.id.id_auth_code, "field 'id_auth_code'");
    target.id_auth_code = finder.castView(view, R.id.id_auth_code, "field 'id_auth_code'");
    // The activity fills this group with one radio button per account when several share the
    // address.
    view = finder.findRequiredView(source, R.id.id_auth_rg, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.id_auth_rg, "field 'mRadioGroup'");
  }

  @Override public void unbind(T target) {
    target.id_email_def = null;
    target.id_email = null;
    target.id_auth_code = null;
    target.mRadioGroup = null;
  }
}
