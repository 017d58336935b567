/*
 * Connects an XFMeView fragment's annotated widget fields to the views of its inflated layout, and
 * later releases them. bind looks up each of the 32 views by resource id through the supplied
 * Finder. Where a field's declared type is narrower than View, it casts the view to that type,
 * then stores it on the target. unbind clears exactly the same 32 fields. bind must run on a view
 * tree holding every id before the target reads any field.
 */
package com.iflytek;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.TextProgressBar;

/**
 * Generic over T so the binder works for XFMeView or any subclass. The fields it writes are
 * package-visible members of XFMeView, which is why the binder must sit in the same package.
 */
public class XFMeView$$ViewBinder<T extends XFMeView> implements ButterKnife.ViewBinder<T> {
  /**
   * Resolves every required view in declaration order. The first missing id aborts the whole bind
   * with an exception whose message carries the quoted field description. A layout that drops any
   * of these ids therefore fails here instead of leaving a null field behind.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference, reused for every lookup. It only carries the found view from
    // findRequiredView into the cast or the direct assignment.
    View view;
    view = finder.findRequiredView(source, R.id.me_archives, "field 'meArchives'");
    // castView converts the found view to the field's declared type, LinearLayout here. It fails
    // with the field description if the layout holds a different widget class under that id.
    target.meArchives = finder.castView(view, R.id.me_archives, "field 'meArchives'");
    view = finder.findRequiredView(source, R.id.me_contact, "field 'meContact'");
    target.meContact = finder.castView(view, R.id.me_contact, "field 'meContact'");
    view = finder.findRequiredView(source, R.id.me_collect, "field 'meCollect'");
    target.meCollect = finder.castView(view, R.id.me_collect, "field 'meCollect'");
    view = finder.findRequiredView(source, R.id.me_person_space, "field 'mePersonSpace'");
    target.mePersonSpace = finder.castView(view, R.id.me_person_space, "field 'mePersonSpace'");
    view = finder.findRequiredView(source, R.id.clover_me_person_space, "field 'clover_me_person_space'");
    // Fields declared as plain View need no cast, so the lookup result is assigned directly. The
    // same pattern recurs for activenessV, myChildren, llUser, learningView, beanView, metalView
    // and relative.
    target.clover_me_person_space = view;
    view = finder.findRequiredView(source, R.id.me_class_space, "field 'meClassSpace'");
    target.meClassSpace = finder.castView(view, R.id.me_class_space, "field 'meClassSpace'");
    view = finder.findRequiredView(source, R.id.tv_me_class_space, "field 'tv_me_class_space'");
    target.tv_me_class_space = finder.castView(view, R.id.tv_me_class_space, "field 'tv_me_class_space'");
    view = finder.findRequiredView(source, R.id.view_class_timetable_ll, "field 'llClassTimetable'");
    target.llClassTimetable = finder.castView(view, R.id.view_class_timetable_ll, "field 'llClassTimetable'");
    view = finder.findRequiredView(source, R.id.view_activeness_ll, "field 'activenessV'");
    target.activenessV = view;
    view = finder.findRequiredView(source, R.id.me_settiing, "field 'meSettiing'");
    target.meSettiing = finder.castView(view, R.id.me_settiing, "field 'meSettiing'");
    view = finder.findRequiredView(source, R.id.myChildren, "field 'myChildren'");
    target.myChildren = view;
    view = finder.findRequiredView(source, R.id.myChild, "field 'myChild'");
    target.myChild = finder.castView(view, R.id.myChild, "field 'myChild'");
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
    view = finder.findRequiredView(source, R.id.tv_role, "field 'tvRole'");
    target.tvRole = finder.castView(view, R.id.tv_role, "field 'tvRole'");
    view = finder.findRequiredView(source, R.id.iv_level, "field 'ivLevel'");
    target.ivLevel = finder.castView(view, R.id.iv_level, "field 'ivLevel'");
    view = finder.findRequiredView(source, R.id.setting_level_tv, "field 'levelTextView'");
    target.levelTextView = finder.castView(view, R.id.setting_level_tv, "field 'levelTextView'");
    view = finder.findRequiredView(source, R.id.level_bar, "field 'levelBar'");
    // levelBar is typed as the app's TextProgressBar, so the view under level_bar must be that
    // widget or a subclass of it.
    target.levelBar = finder.castView(view, R.id.level_bar, "field 'levelBar'");
    view = finder.findRequiredView(source, R.id.setting_score_tv, "field 'scoreTextView'");
    target.scoreTextView = finder.castView(view, R.id.setting_score_tv, "field 'scoreTextView'");
    view = finder.findRequiredView(source, R.id.view_settings_draft_box, "field 'draftBox'");
    target.draftBox = finder.castView(view, R.id.view_settings_draft_box, "field 'draftBox'");
    view = finder.findRequiredView(source, R.id.dropbox_msg_count, "field 'dropBoxCountView'");
    target.dropBoxCountView = finder.castView(view, R.id.dropbox_msg_count, "field 'dropBoxCountView'");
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
    view = finder.findRequiredView(source, R.id.metalText, "field 'metalCount'");
    target.metalCount = finder.castView(view, R.id.metalText, "field 'metalCount'");
    // This id comes from the support design library's R class rather than the app's, so the
    // container view in the layout must use that library id.
    view = finder.findRequiredView(source, android.support.design.R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, android.support.design.R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.reletve_me, "field 'relative'");
    target.relative = view;
  }

  /**
   * Drops the target's references to its widgets so the fragment no longer holds the old view
   * tree. After this every bound field is null and must not be dereferenced until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.meArchives = null;
    target.meContact = null;
    target.meCollect = null;
    target.mePersonSpace = null;
    target.clover_me_person_space = null;
    target.meClassSpace = null;
    target.tv_me_class_space = null;
    target.llClassTimetable = null;
    target.activenessV = null;
    target.meSettiing = null;
    target.myChildren = null;
    target.myChild = null;
    target.llUser = null;
    target.ivPhoto = null;
    target.tvUserName = null;
    target.schoolName = null;
    target.iv_role = null;
    target.tvRole = null;
    target.ivLevel = null;
    target.levelTextView = null;
    target.levelBar = null;
    target.scoreTextView = null;
    target.draftBox = null;
    target.dropBoxCountView = null;
    target.relatedCountView = null;
    target.learningView = null;
    target.beansCount = null;
    target.beanView = null;
    target.metalView = null;
    target.metalCount = null;
    target.mContainer = null;
    target.relative = null;
  }
}
