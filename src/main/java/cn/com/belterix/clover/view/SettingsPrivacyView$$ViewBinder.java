/*
 * Wires the views of the privacy settings layout into the fields of a SettingsPrivacyView and
 * clears them again. bind finds each view by id in the given source, casts it to the field's type
 * where needed and stores it. unbind sets the same seven fields back to null, so the target must
 * not use them afterwards.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SettingsPrivacyView$$ViewBinder<T extends SettingsPrivacyView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found, and the quoted field name is the label used
    // in that failure; every lookup below follows this find-then-cast pattern.
    view = finder.findRequiredView(source, R.id.view_settings_privacy_zone_title, "field 'zoneSettingTitle'");
    target.zoneSettingTitle = finder.castView(view, R.id.view_settings_privacy_zone_title, "field 'zoneSettingTitle'");
    view = finder.findRequiredView(source, R.id.view_settings_privacy_zone, "field 'rgZone'");
    target.rgZone = finder.castView(view, R.id.view_settings_privacy_zone, "field 'rgZone'");
    view = finder.findRequiredView(source, R.id.view_settings_privacy_receive_whose_chat_message_title, "field 'tvChatMessageTitle'");
    target.tvChatMessageTitle = finder.castView(view, R.id.view_settings_privacy_receive_whose_chat_message_title, "field 'tvChatMessageTitle'");
    view = finder.findRequiredView(source, R.id.view_settings_privacy_receive_whose_chat_message, "field 'rgChatMessage'");
    target.rgChatMessage = finder.castView(view, R.id.view_settings_privacy_receive_whose_chat_message, "field 'rgChatMessage'");
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoadingBox'");
    // The loading box and the settings panel are declared as plain View, so they are stored
    // without a cast.
    target.vLoadingBox = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.view_settings_privacy, "field 'vSettings'");
    target.vSettings = view;
  }

  @Override public void unbind(T target) {
    target.zoneSettingTitle = null;
    target.rgZone = null;
    target.tvChatMessageTitle = null;
    target.rgChatMessage = null;
    target.vLoadingBox = null;
    target.ivLoading = null;
    target.vSettings = null;
  }
}
