/*
 * Fills the @Bind fields of a JXTMeView with views looked up by resource id from the source, and
 * clears them again on unbind. bind looks up each id in turn and either stores the View as it is
 * or casts it to the field's declared type. unbind nulls the same eighteen fields, so the fragment
 * stops holding the old view tree.
 */
package com.iflytek;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class JXTMeView$$ViewBinder<T extends JXTMeView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout that lacks any of these ids makes
   * binding fail, with the quoted field description in the error, instead of leaving a null field.
   * castView likewise reports a wrong widget type for that id. Lookups run in field declaration
   * order and stop at the first failure, which leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.me_archives, "field 'meArchives'");
    target.meArchives = finder.castView(view, R.id.me_archives, "field 'meArchives'");
    view = finder.findRequiredView(source, R.id.me_contact, "field 'meContact'");
    target.meContact = finder.castView(view, R.id.me_contact, "field 'meContact'");
    view = finder.findRequiredView(source, R.id.me_collect, "field 'meCollect'");
    target.meCollect = finder.castView(view, R.id.me_collect, "field 'meCollect'");
    view = finder.findRequiredView(source, R.id.me_person_space, "field 'mePersonSpace'");
    target.mePersonSpace = finder.castView(view, R.id.me_person_space, "field 'mePersonSpace'");
    view = finder.findRequiredView(source, R.id.me_class_space, "field 'meClassSpace'");
    target.meClassSpace = finder.castView(view, R.id.me_class_space, "field 'meClassSpace'");
    view = finder.findRequiredView(source, R.id.me_settiing, "field 'meSettiing'");
    target.meSettiing = finder.castView(view, R.id.me_settiing, "field 'meSettiing'");
    // llUser, learningView, beanView, metalView and relative are plain View fields, so the found
    // view is assigned without a castView step.
    view = finder.findRequiredView(source, R.id.view_settings_user, "field 'llUser'");
    target.llUser = view;
    view = finder.findRequiredView(source, R.id.view_settings_photo, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, R.id.view_settings_photo, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.view_settings_username, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.view_settings_username, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.schoolName, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.schoolName, "field 'schoolName'");
    view = finder.findRequiredView(source, R.id.iv_role, "field 'iv_role'");
    target.iv_role = finder.castView(view, R.id.iv_role, "field 'iv_role'");
    view = finder.findRequiredView(source, R.id.relatede_me_new_msg_count, "field 'relatedCountView'");
    target.relatedCountView = finder.castView(view, R.id.relatede_me_new_msg_count, "field 'relatedCountView'");
    view = finder.findRequiredView(source, R.id.learningView, "field 'learningView'");
    target.learningView = view;
    view = finder.findRequiredView(source, R.id.beansCount, "field 'beansCount'");
    target.beansCount = finder.castView(view, R.id.beansCount, "field 'beansCount'");
    view = finder.findRequiredView(source, R.id.beanView, "field 'beanView'");
    target.beanView = view;
    view = finder.findRequiredView(source, R.id.metalView, "field 'metalView'");
    target.metalView = view;
    // metalCount is bound to the metalText id; field names and ids also differ for llUser,
    // relative and relatedCountView, so search by id when renaming either side.
    view = finder.findRequiredView(source, R.id.metalText, "field 'metalCount'");
    target.metalCount = finder.castView(view, R.id.metalText, "field 'metalCount'");
    view = finder.findRequiredView(source, R.id.reletve_me, "field 'relative'");
    target.relative = view;
  }

  /**
   * Mirrors bind: every field that bind sets is reset to null here, so a new bound field needs a
   * line in both methods.
   */
  @Override public void unbind(T target) {
    target.meArchives = null;
    target.meContact = null;
    target.meCollect = null;
    target.mePersonSpace = null;
    target.meClassSpace = null;
    target.meSettiing = null;
    target.llUser = null;
    target.ivPhoto = null;
    target.tvUserName = null;
    target.schoolName = null;
    target.iv_role = null;
    target.relatedCountView = null;
    target.learningView = null;
    target.beansCount = null;
    target.beanView = null;
    target.metalView = null;
    target.metalCount = null;
    target.relative = null;
  }
}
