/*
 * Fills the view fields of a LocationFragment from its inflated layout, and clears them again
 * later. bind looks up each id in the source through the finder and casts the view to the type of
 * the matching field. unbind sets every one of those fields back to null. The fragment calls
 * ButterKnife.unbind on itself in onDestroyView, which runs unbind. A field added to one method
 * needs a matching line in the other.
 */
package cn.com.belterix.attendance.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * The type parameter lets the binder also serve subclasses of LocationFragment, writing into the
 * package-private fields declared there.
 */
public class LocationFragment$$ViewBinder<T extends LocationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks any of these ids makes binding fail
   * at once instead of leaving a null field. The quoted field description is used only in that
   * failure message. The order of the lookups has no effect on the result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.locationTimeTextView, "field 'locationTimeTextView'");
    target.locationTimeTextView = finder.castView(view, R.id.locationTimeTextView, "field 'locationTimeTextView'");
    view = finder.findRequiredView(source, R.id.locationDateTextView, "field 'locationDateTextView'");
    target.locationDateTextView = finder.castView(view, R.id.locationDateTextView, "field 'locationDateTextView'");
    view = finder.findRequiredView(source, R.id.locationReusultTextView, "field 'locationReusultTextView'");
    target.locationReusultTextView = finder.castView(view, R.id.locationReusultTextView, "field 'locationReusultTextView'");
    view = finder.findRequiredView(source, R.id.refresh_location_img, "field 'refreshLocationImg'");
    target.refreshLocationImg = finder.castView(view, R.id.refresh_location_img, "field 'refreshLocationImg'");
    view = finder.findRequiredView(source, R.id.refresh_location_btn, "field 'refreshLocationBtn'");
    target.refreshLocationBtn = finder.castView(view, R.id.refresh_location_btn, "field 'refreshLocationBtn'");
    view = finder.findRequiredView(source, R.id.sure_sign_btn_result, "field 'sureSignBtnResult'");
    target.sureSignBtnResult = finder.castView(view, R.id.sure_sign_btn_result, "field 'sureSignBtnResult'");
    view = finder.findRequiredView(source, R.id.sure_sign_layout_result, "field 'sureSignLayoutResult'");
    target.sureSignLayoutResult = finder.castView(view, R.id.sure_sign_layout_result, "field 'sureSignLayoutResult'");
    view = finder.findRequiredView(source, R.id.loactionView, "field 'loactionView'");
    target.loactionView = finder.castView(view, R.id.loactionView, "field 'loactionView'");
    view = finder.findRequiredView(source, R.id.location_no_area, "field 'locationNoArea'");
    target.locationNoArea = finder.castView(view, R.id.location_no_area, "field 'locationNoArea'");
    // The container views are stored as plain View with no cast because the fragment declares them
    // as View and only changes their visibility.
    view = finder.findRequiredView(source, R.id.ll_sign_container, "field 'll_sign_container'");
    target.ll_sign_container = view;
    view = finder.findRequiredView(source, R.id.sign_success_layout, "field 'sign_success_layout'");
    target.sign_success_layout = view;
    view = finder.findRequiredView(source, R.id.ll_not_register_face, "field 'll_not_register_face'");
    target.ll_not_register_face = view;
    view = finder.findRequiredView(source, R.id.btn_regist_face, "field 'btn_regist_face'");
    target.btn_regist_face = finder.castView(view, R.id.btn_regist_face, "field 'btn_regist_face'");
    view = finder.findRequiredView(source, R.id.ll_not_register_voice, "field 'll_not_register_voice'");
    target.ll_not_register_voice = view;
    view = finder.findRequiredView(source, R.id.btn_regist_voice, "field 'btn_regist_voice'");
    target.btn_regist_voice = finder.castView(view, R.id.btn_regist_voice, "field 'btn_regist_voice'");
    view = finder.findRequiredView(source, R.id.ll_not_set_address, "field 'll_not_set_address'");
    target.ll_not_set_address = view;
    view = finder.findRequiredView(source, R.id.btn_set_address, "field 'btn_set_address'");
    target.btn_set_address = finder.castView(view, R.id.btn_set_address, "field 'btn_set_address'");
  }

  /**
   * Drops every reference that bind set, in the same order, so the fragment holds no views once
   * its hierarchy is gone. Any use of these fields after this point finds null.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.locationTimeTextView = null;
    target.locationDateTextView = null;
    target.locationReusultTextView = null;
    target.refreshLocationImg = null;
    target.refreshLocationBtn = null;
    target.sureSignBtnResult = null;
    target.sureSignLayoutResult = null;
    target.loactionView = null;
    target.locationNoArea = null;
    target.ll_sign_container = null;
    target.sign_success_layout = null;
    target.ll_not_register_face = null;
    target.btn_regist_face = null;
    target.ll_not_register_voice = null;
    target.btn_regist_voice = null;
    target.ll_not_set_address = null;
    target.btn_set_address = null;
  }
}
