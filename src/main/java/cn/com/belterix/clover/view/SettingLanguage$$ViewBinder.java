/*
 * Binds the nine views of the language settings screen onto a SettingLanguage target: a row, a
 * label and an image for each of the default, Chinese and English choices. It clears them again on
 * unbind. Each lookup goes through findRequiredView, so a missing id fails the bind. Labels and
 * images also pass through castView to check their class. The three row fields stay plain Views,
 * which the activity uses only as click targets.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SettingLanguage$$ViewBinder<T extends SettingLanguage> implements ButterKnife.ViewBinder<T> {

  /**
   * The quoted field name in each call only labels the error raised when that id is missing from
   * source.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Row views take no cast because the activity only attaches a click listener to them.
    target.lnDefault = finder.<View>findRequiredView(source, R.id.view_settings_languge_default_ln, "field 'lnDefault'");
    target.tvDefault = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.view_settings_languge_default_tv, "field 'tvDefault'"), R.id.view_settings_languge_default_tv, "field 'tvDefault'");
    target.imDefault = (ImageView) finder.castView(finder.<View>findRequiredView(source, R.id.view_settings_languge_default_im, "field 'imDefault'"), R.id.view_settings_languge_default_im, "field 'imDefault'");
    target.lnCh = finder.<View>findRequiredView(source, R.id.view_settings_languge_ch_ln, "field 'lnCh'");
    target.tvCh = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.view_settings_languge_ch_tv, "field 'tvCh'"), R.id.view_settings_languge_ch_tv, "field 'tvCh'");
    target.imCh = (ImageView) finder.castView(finder.<View>findRequiredView(source, R.id.view_settings_languge_ch_im, "field 'imCh'"), R.id.view_settings_languge_ch_im, "field 'imCh'");
    target.lnEn = finder.<View>findRequiredView(source, R.id.view_settings_languge_en_ln, "field 'lnEn'");
    target.tvEn = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.view_settings_languge_en_tv, "field 'tvEn'"), R.id.view_settings_languge_en_tv, "field 'tvEn'");
    target.imEn = (ImageView) finder.castView(finder.<View>findRequiredView(source, R.id.view_settings_languge_en_im, "field 'imEn'"), R.id.view_settings_languge_en_im, "field 'imEn'");
  }

  /**
   * Nulls all nine fields set by bind; the target must not use them after this.
   */
  @Override public void unbind(T target) {
    target.lnDefault = null;
    target.tvDefault = null;
    target.imDefault = null;
    target.lnCh = null;
    target.tvCh = null;
    target.imCh = null;
    target.lnEn = null;
    target.tvEn = null;
    target.imEn = null;
  }
}
