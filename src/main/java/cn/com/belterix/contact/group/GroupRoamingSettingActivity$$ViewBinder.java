/*
 * Binds GroupRoamingSettingActivity's six view fields to views in its layout. bind looks up each
 * id through the Finder, which fails and names the field in its message when a required view is
 * missing, then casts the view to the field's type. unbind sets all six fields to null again.
 */
package cn.com.belterix.contact.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class GroupRoamingSettingActivity$$ViewBinder<T extends GroupRoamingSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // backTv is declared as a plain View, so no cast is needed.
    target.backTv = (View) finder.findRequiredView(source, R.id.header_back, "field 'backTv'");
    // castView checks the view's type against the field's type, using the id and field name in its
    // error.
    target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'titleTv'"), R.id.header_title, "field 'titleTv'");
    target.ivSettingSevenDays = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_setting_7_days, "field 'ivSettingSevenDays'"), R.id.iv_setting_7_days, "field 'ivSettingSevenDays'");
    target.ivSettingThirtyDays = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_setting_30_days, "field 'ivSettingThirtyDays'"), R.id.iv_setting_30_days, "field 'ivSettingThirtyDays'");
    target.rlRoamingSeven = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_roaming_7, "field 'rlRoamingSeven'"), R.id.rl_roaming_7, "field 'rlRoamingSeven'");
    target.rlRoamingThirty = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_roaming_30, "field 'rlRoamingThirty'"), R.id.rl_roaming_30, "field 'rlRoamingThirty'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields releases the views after the activity is unbound.
    target.backTv = null;
    target.titleTv = null;
    target.ivSettingSevenDays = null;
    target.ivSettingThirtyDays = null;
    target.rlRoamingSeven = null;
    target.rlRoamingThirty = null;
  }
}
