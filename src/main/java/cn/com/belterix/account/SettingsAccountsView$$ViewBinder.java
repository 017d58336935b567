/*
 * Binds the required ListView with id view_settings_account_listview into the target's lvAccounts
 * field, with findRequiredView failing when that view is missing, and clears the field again on
 * unbind.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SettingsAccountsView$$ViewBinder<T extends SettingsAccountsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_settings_account_listview, "field 'lvAccounts'");
    target.lvAccounts = (ListView) finder.castView(view, R.id.view_settings_account_listview, "field 'lvAccounts'");
  }

  @Override public void unbind(T target) {
    target.lvAccounts = null;
  }
}
