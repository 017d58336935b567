/*
 * Connects LoginView's layout views to its fields by resource id and clears them again. bind must
 * run after the activity's layout is inflated, and unbind sets to null exactly the fields that
 * bind assigned.
 */
package cn.com.belterix.account;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class LoginView$$ViewBinder<T extends LoginView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, which throws if the id is missing from the
   * inflated layout, so a renamed id fails here and not later. castView converts the view to the
   * field's declared type. vLoading, vDownload and measureView are plain View fields, so they are
   * assigned without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_layout, "field 'layoutLogin'");
    target.layoutLogin = finder.castView(view, R.id.login_layout, "field 'layoutLogin'");
    view = finder.findRequiredView(source, R.id.layout_scro, "field 'layoutScro'");
    target.layoutScro = finder.castView(view, R.id.layout_scro, "field 'layoutScro'");
    view = finder.findRequiredView(source, R.id.photo, "field 'ivLoginLogo'");
    target.ivLoginLogo = finder.castView(view, R.id.photo, "field 'ivLoginLogo'");
    view = finder.findRequiredView(source, R.id.view_login_username, "field 'actvUsername'");
    target.actvUsername = finder.castView(view, R.id.view_login_username, "field 'actvUsername'");
    view = finder.findRequiredView(source, R.id.view_login_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.view_login_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.view_login_positive, "field 'rivLogin'");
    target.rivLogin = finder.castView(view, R.id.view_login_positive, "field 'rivLogin'");
    view = finder.findRequiredView(source, R.id.view_regeist_positive, "field 'rivRegist'");
    target.rivRegist = finder.castView(view, R.id.view_regeist_positive, "field 'rivRegist'");
    view = finder.findRequiredView(source, R.id.view_clear, "field 'btnClear'");
    target.btnClear = finder.castView(view, R.id.view_clear, "field 'btnClear'");
    view = finder.findRequiredView(source, R.id.clover_loading, "field 'vLoading'");
    target.vLoading = view;
    view = finder.findRequiredView(source, R.id.widget_download, "field 'vDownload'");
    target.vDownload = view;
    view = finder.findRequiredView(source, R.id.widget_download_value, "field 'tvDownloadValue'");
    target.tvDownloadValue = finder.castView(view, R.id.widget_download_value, "field 'tvDownloadValue'");
    view = finder.findRequiredView(source, R.id.widget_download_pb, "field 'pbDownload'");
    target.pbDownload = finder.castView(view, R.id.widget_download_pb, "field 'pbDownload'");
    view = finder.findRequiredView(source, R.id.tvVersion, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.tvVersion, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.measure_tag, "field 'measureView'");
    target.measureView = view;
  }

  /**
   * Nulls every field set in bind so the activity stops holding its views. A field added to bind
   * must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.layoutLogin = null;
    target.layoutScro = null;
    target.ivLoginLogo = null;
    target.actvUsername = null;
    target.etPassword = null;
    target.rivLogin = null;
    target.rivRegist = null;
    target.btnClear = null;
    target.vLoading = null;
    target.vDownload = null;
    target.tvDownloadValue = null;
    target.pbDownload = null;
    target.versionTv = null;
    target.measureView = null;
  }
}
