/*
 * Butter Knife binder for PasscodeResetActivity. bind looks up the account input, role selector,
 * tip text, displayed check code, refresh button, code input and role icon by id. It assigns each
 * one to the activity field of the same name, which is why those fields must be package-visible.
 * unbind sets all seven fields back to null.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class PasscodeResetActivity$$ViewBinder<T extends PasscodeResetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required. findRequiredView throws when the id is absent from the layout, and
   * castView throws when the view is not the declared widget type, naming the field in the
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.id_user_account = (EditText) finder.castView(finder.findRequiredView(source, R.id.id_user_account, "field 'id_user_account'"), R.id.id_user_account, "field 'id_user_account'");
    target.id_role_chose = (TextView) finder.castView(finder.findRequiredView(source, R.id.id_role_chose, "field 'id_role_chose'"), R.id.id_role_chose, "field 'id_role_chose'");
    target.tv_tip = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'"), R.id.tv_tip, "field 'tv_tip'");
    target.id_auth_code = (TextView) finder.castView(finder.findRequiredView(source, R.id.id_auth_code, "field 'id_auth_code'"), R.id.id_auth_code, "field 'id_auth_code'");
    target.id_auth_code_change = (TextView) finder.castView(finder.findRequiredView(source, R.id.id_auth_code_change, "field 'id_auth_code_change'"), R.id.id_auth_code_change, "field 'id_auth_code_change'");
    target.id_input_auth_code = (EditText) finder.castView(finder.findRequiredView(source, R.id.id_input_auth_code, "field 'id_input_auth_code'"), R.id.id_input_auth_code, "field 'id_input_auth_code'");
    target.roleIcn = (ImageView) finder.castView(finder.findRequiredView(source, R.id.roleIcn, "field 'roleIcn'"), R.id.roleIcn, "field 'roleIcn'");
  }

  /**
   * Clearing the fields lets the activity drop its references to the destroyed views.
   */
  @Override public void unbind(T target) {
    target.id_user_account = null;
    target.id_role_chose = null;
    target.tv_tip = null;
    target.id_auth_code = null;
    target.id_auth_code_change = null;
    target.id_input_auth_code = null;
    target.roleIcn = null;
  }
}
