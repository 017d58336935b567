/*
 * Binds AddAccountView's annotated fields to views in the inflated layout. The username, password
 * and button views are cast to their widget types, and all six references are cleared again on
 * unbind.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AddAccountView$$ViewBinder<T extends AddAccountView> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails with the quoted field description when an id is absent, so every one
	 * of these views must exist in the layout being bound.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.view_add_account_username_legend, "field 'vUsername'");
		target.vUsername = view;
		view = finder.findRequiredView(source, R.id.view_add_account_username, "field 'actvUsername'");
		target.actvUsername = (AutoCompleteTextView) finder.castView(view, R.id.view_add_account_username, "field 'actvUsername'");
		view = finder.findRequiredView(source, R.id.view_add_account_password_legend, "field 'vPassword'");
		target.vPassword = view;
		view = finder.findRequiredView(source, R.id.view_add_account_password, "field 'etPassword'");
		target.etPassword = (EditText) finder.castView(view, R.id.view_add_account_password, "field 'etPassword'");
		view = finder.findRequiredView(source, R.id.tv_add_account, "field 'tv_add_account'");
		target.tv_add_account = (TextView) finder.castView(view, R.id.tv_add_account, "field 'tv_add_account'");
		view = finder.findRequiredView(source, R.id.clover_loading, "field 'vLoading'");
		target.vLoading = view;
	}

	/**
	 * Nulls each bound field so the activity no longer holds references to its views after
	 * unbinding.
	 */
	@Override public void unbind(T target) {
		target.vUsername = null;
		target.actvUsername = null;
		target.vPassword = null;
		target.etPassword = null;
		target.tv_add_account = null;
		target.vLoading = null;
	}
}
