/*
 * Binds the view fields of an AppDetailsActivity to the views with matching resource ids found in
 * the given source, and clears those fields again. bind looks up each id with findRequiredView
 * and, for fields typed narrower than View, checks the type with castView before assigning. unbind
 * sets every field that bind assigned back to null. The fields are written directly on the target
 * object, so they must be reachable from this package. bind must run before the activity reads any
 * of these fields, and after unbind they are all null.
 */
package cn.com.belterix.appstore;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.VerticalScrollView;

/**
 * The type parameter lets one binder serve AppDetailsActivity or any subclass of it, because the
 * fields are written through target.
 */
public class AppDetailsActivity$$ViewBinder<T extends AppDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required: if any id is absent from source, findRequiredView fails with a
   * message built from the quoted description, so the layout must contain all of these views. The
   * one local view variable is reused for each lookup in turn.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text is used only in error messages and names the field, not the id. castView
    // then fails with the same text if the found view is not an ImageView.
    view = (View) finder.findRequiredView(source, R.id.iv_img, "field 'iv_img'");
    target.iv_img = (ImageView) finder.castView(view, R.id.iv_img, "field 'iv_img'");
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = (View) finder.findRequiredView(source, R.id.tv_content_classify, "field 'tv_content_classify'");
    target.tv_content_classify = (TextView) finder.castView(view, R.id.tv_content_classify, "field 'tv_content_classify'");
    view = (View) finder.findRequiredView(source, R.id.tv_app_size, "field 'tv_app_size'");
    target.tv_app_size = (TextView) finder.castView(view, R.id.tv_app_size, "field 'tv_app_size'");
    view = (View) finder.findRequiredView(source, R.id.btn_operate, "field 'btn_operate'");
    target.btn_operate = (Button) finder.castView(view, R.id.btn_operate, "field 'btn_operate'");
    view = (View) finder.findRequiredView(source, R.id.iv_type, "field 'iv_type'");
    target.iv_type = (ImageView) finder.castView(view, R.id.iv_type, "field 'iv_type'");
    view = (View) finder.findRequiredView(source, R.id.tv_description, "field 'tv_description'");
    target.tv_description = (TextView) finder.castView(view, R.id.tv_description, "field 'tv_description'");
    view = (View) finder.findRequiredView(source, R.id.tv_name2, "field 'tv_name2'");
    target.tv_name2 = (TextView) finder.castView(view, R.id.tv_name2, "field 'tv_name2'");
    view = (View) finder.findRequiredView(source, R.id.tv_content_classify2, "field 'tv_content_classify2'");
    target.tv_content_classify2 = (TextView) finder.castView(view, R.id.tv_content_classify2, "field 'tv_content_classify2'");
    view = (View) finder.findRequiredView(source, R.id.tv_dev_name, "field 'tv_dev_name'");
    target.tv_dev_name = (TextView) finder.castView(view, R.id.tv_dev_name, "field 'tv_dev_name'");
    view = (View) finder.findRequiredView(source, R.id.tv_modify_date, "field 'tv_modify_date'");
    target.tv_modify_date = (TextView) finder.castView(view, R.id.tv_modify_date, "field 'tv_modify_date'");
    view = (View) finder.findRequiredView(source, R.id.tv_app_version, "field 'tv_app_version'");
    target.tv_app_version = (TextView) finder.castView(view, R.id.tv_app_version, "field 'tv_app_version'");
    view = (View) finder.findRequiredView(source, R.id.tv_app_size2, "field 'tv_app_size2'");
    target.tv_app_size2 = (TextView) finder.castView(view, R.id.tv_app_size2, "field 'tv_app_size2'");
    view = (View) finder.findRequiredView(source, R.id.ll_screenshot, "field 'll_screenshot'");
    target.ll_screenshot = (LinearLayout) finder.castView(view, R.id.ll_screenshot, "field 'll_screenshot'");
    view = (View) finder.findRequiredView(source, R.id.hs_screenshot, "field 'hs_screenshot'");
    target.hs_screenshot = (HorizontalScrollView) finder.castView(view, R.id.hs_screenshot, "field 'hs_screenshot'");
    view = (View) finder.findRequiredView(source, R.id.ll_name2, "field 'll_name2'");
    target.ll_name2 = (LinearLayout) finder.castView(view, R.id.ll_name2, "field 'll_name2'");
    view = (View) finder.findRequiredView(source, R.id.ll_classify_and_size, "field 'll_classify_and_size'");
    target.ll_classify_and_size = (LinearLayout) finder.castView(view, R.id.ll_classify_and_size, "field 'll_classify_and_size'");
    view = (View) finder.findRequiredView(source, R.id.ll_content_classify2, "field 'll_content_classify2'");
    target.ll_content_classify2 = (LinearLayout) finder.castView(view, R.id.ll_content_classify2, "field 'll_content_classify2'");
    view = (View) finder.findRequiredView(source, R.id.ll_dev_name, "field 'll_dev_name'");
    target.ll_dev_name = (LinearLayout) finder.castView(view, R.id.ll_dev_name, "field 'll_dev_name'");
    view = (View) finder.findRequiredView(source, R.id.ll_modify_date, "field 'll_modify_date'");
    target.ll_modify_date = (LinearLayout) finder.castView(view, R.id.ll_modify_date, "field 'll_modify_date'");
    view = (View) finder.findRequiredView(source, R.id.ll_app_version, "field 'll_app_version'");
    target.ll_app_version = (LinearLayout) finder.castView(view, R.id.ll_app_version, "field 'll_app_version'");
    view = (View) finder.findRequiredView(source, R.id.ll_app_size2, "field 'll_app_size2'");
    target.ll_app_size2 = (LinearLayout) finder.castView(view, R.id.ll_app_size2, "field 'll_app_size2'");
    // This id comes from a different R class than all the others, so the inflated layout must hold
    // a view with that divider id. Because the field is a plain View, it is assigned without
    // castView.
    view = (View) finder.findRequiredView(source, us.zoom.videomeetings.R.id.divider, "field 'divider'");
    target.divider = view;
    view = (View) finder.findRequiredView(source, R.id.vs_container, "field 'vs_container'");
    target.vs_container = (VerticalScrollView) finder.castView(view, R.id.vs_container, "field 'vs_container'");
    // Here the id name and the field name differ (consultingL is stored in consultingV), and the
    // description follows the field. Renaming either one means changing the id in R and the field
    // in the activity together.
    view = (View) finder.findRequiredView(source, R.id.consultingL, "field 'consultingV'");
    target.consultingV = view;
    view = (View) finder.findRequiredView(source, R.id.online, "field 'onLineV'");
    target.onLineV = view;
    view = (View) finder.findRequiredView(source, R.id.call, "field 'callV'");
    target.callV = view;
  }

  /**
   * Drops every reference that bind set, in the same set of fields, so the views can be freed
   * along with their layout. Any code that touches these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.iv_img = null;
    target.tv_name = null;
    target.tv_content_classify = null;
    target.tv_app_size = null;
    target.btn_operate = null;
    target.iv_type = null;
    target.tv_description = null;
    target.tv_name2 = null;
    target.tv_content_classify2 = null;
    target.tv_dev_name = null;
    target.tv_modify_date = null;
    target.tv_app_version = null;
    target.tv_app_size2 = null;
    target.ll_screenshot = null;
    target.hs_screenshot = null;
    target.ll_name2 = null;
    target.ll_classify_and_size = null;
    target.ll_content_classify2 = null;
    target.ll_dev_name = null;
    target.ll_modify_date = null;
    target.ll_app_version = null;
    target.ll_app_size2 = null;
    target.divider = null;
    target.vs_container = null;
    target.consultingV = null;
    target.onLineV = null;
    target.callV = null;
  }
}
