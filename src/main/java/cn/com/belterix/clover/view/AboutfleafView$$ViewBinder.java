/*
 * Binds AboutfleafView's fields to the views found in a source by id, and clears them again on
 * unbind.
 */
package cn.com.belterix.clover.view;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * T is limited to AboutfleafView or a subtype, so the target's package-visible fields can be
 * assigned directly.
 */
public class AboutfleafView$$ViewBinder<T extends AboutfleafView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView looks a view up by id and fails with the quoted field description if it
   * is absent. castView converts the view to the field's declared type, so only the plain View
   * fields skip that step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_aboutfleaf_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.view_aboutfleaf_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.view_aboutfleaf_version_update, "field 'btnUpate'");
    target.btnUpate = view;
    view = finder.findRequiredView(source, R.id.view_aboutfleaf_introduce, "field 'btnIntroduce'");
    target.btnIntroduce = view;
    // btnIntroduceUpdate is bound to the view_aboutfleaf id, the same id its @Bind annotation in
    // the activity uses.
    view = finder.findRequiredView(source, R.id.view_aboutfleaf, "field 'btnIntroduceUpdate'");
    target.btnIntroduceUpdate = view;
    view = finder.findRequiredView(source, R.id.widget_download, "field 'vDownload'");
    target.vDownload = view;
    view = finder.findRequiredView(source, R.id.widget_download_value, "field 'tvDownloadValue'");
    target.tvDownloadValue = finder.castView(view, R.id.widget_download_value, "field 'tvDownloadValue'");
    view = finder.findRequiredView(source, R.id.widget_download_pb, "field 'pbDownload'");
    target.pbDownload = finder.castView(view, R.id.widget_download_pb, "field 'pbDownload'");
    view = finder.findRequiredView(source, R.id.ll_about, "field 'llAbout'");
    target.llAbout = finder.castView(view, R.id.ll_about, "field 'llAbout'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tv_company, "field 'tvCompany'");
    view = finder.findRequiredView(source, R.id.tv_copyright, "field 'tvCopyright'");
    target.tvCopyright = finder.castView(view, R.id.tv_copyright, "field 'tvCopyright'");
  }

  /**
   * Nulls the ten fields that bind assigned, so the target no longer holds the views once unbound.
   */
  @Override public void unbind(T target) {
    target.tvVersion = null;
    target.btnUpate = null;
    target.btnIntroduce = null;
    target.btnIntroduceUpdate = null;
    target.vDownload = null;
    target.tvDownloadValue = null;
    target.pbDownload = null;
    target.llAbout = null;
    target.tvCompany = null;
    target.tvCopyright = null;
  }
}
