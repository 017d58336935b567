/*
 * Copies the views of GroupInfoActivity's layout into its view fields and clears them again. bind
 * looks up each id in the given source, checks it against the field's declared type when that type
 * is narrower than View, and assigns it. unbind sets the same fields back to null. The fields and
 * ids here match the @Bind annotations in GroupInfoActivity one to one, so adding, renaming or
 * retyping a field there needs the same change in both methods here.
 */
package cn.com.belterix.contact.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.SlipButton;

/**
 * ButterKnife finds this binder by the target class name and calls bind and unbind on it, with T
 * being GroupInfoActivity or a subclass of it.
 */
public class GroupInfoActivity$$ViewBinder<T extends GroupInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView. If the inflated layout lacks any one of these ids,
     * ButterKnife throws and names the field from the description string, rather than leaving a
     * null field. Binding therefore only works once the activity's content view holds the
     * char_group_info_layout views.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // castView checks the found view against the target field's type, LinearLayout here. It
      // throws with the same description if the layout declares an incompatible widget class for
      // this id.
      target.group_member_layout = finder.castView((View) finder.findRequiredView(source, R.id.group_member_layout, "field 'group_member_layout'"), R.id.group_member_layout, "field 'group_member_layout'");
      target.group_member_layout_title = finder.castView((View) finder.findRequiredView(source, R.id.group_member_layout_title, "field 'group_member_layout_title'"), R.id.group_member_layout_title, "field 'group_member_layout_title'");
      target.member_layout = finder.castView((View) finder.findRequiredView(source, R.id.member_layout, "field 'member_layout'"), R.id.member_layout, "field 'member_layout'");
      target.group_name_layout = finder.castView((View) finder.findRequiredView(source, R.id.group_name_layout, "field 'group_name_layout'"), R.id.group_name_layout, "field 'group_name_layout'");
      target.im_arrow_right = finder.castView((View) finder.findRequiredView(source, R.id.im_arrow_right, "field 'im_arrow_right'"), R.id.im_arrow_right, "field 'im_arrow_right'");
      target.tv_group_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_group_name, "field 'tv_group_name'"), R.id.tv_group_name, "field 'tv_group_name'");
      target.group_member_count = finder.castView((View) finder.findRequiredView(source, R.id.group_member_count, "field 'group_member_count'"), R.id.group_member_count, "field 'group_member_count'");
      target.tv_operate_group = finder.castView((View) finder.findRequiredView(source, R.id.tv_operate_group, "field 'tv_operate_group'"), R.id.tv_operate_group, "field 'tv_operate_group'");
      target.slipBtn = finder.castView((View) finder.findRequiredView(source, R.id.slipBtn, "field 'slipBtn'"), R.id.slipBtn, "field 'slipBtn'");
      target.topNewsSwitch = finder.castView((View) finder.findRequiredView(source, R.id.topNewsSwitch, "field 'topNewsSwitch'"), R.id.topNewsSwitch, "field 'topNewsSwitch'");
      // Fields declared as plain View need no type check, so only the bare lookup is done for
      // them.
      target.groupNoticeView = (View) finder.findRequiredView(source, R.id.group_notice, "field 'groupNoticeView'");
      target.groupFileView = (View) finder.findRequiredView(source, R.id.group_file, "field 'groupFileView'");
      target.groupPicView = (View) finder.findRequiredView(source, R.id.group_pic, "field 'groupPicView'");
      target.groupCodeLl = (View) finder.findRequiredView(source, R.id.group_code_ll, "field 'groupCodeLl'");
      target.groupAvatar = finder.castView((View) finder.findRequiredView(source, R.id.group_avatar, "field 'groupAvatar'"), R.id.group_avatar, "field 'groupAvatar'");
      target.group_avatar_layout = (View) finder.findRequiredView(source, R.id.group_avatar_layout, "field 'group_avatar_layout'");
      target.imAvatarArrowRight = (View) finder.findRequiredView(source, R.id.im_avatar_arrow_right, "field 'imAvatarArrowRight'");
      target.groupChatTv = finder.castView((View) finder.findRequiredView(source, R.id.groupChatTv, "field 'groupChatTv'"), R.id.groupChatTv, "field 'groupChatTv'");
      target.chatFilesTv = finder.castView((View) finder.findRequiredView(source, R.id.chatFilesTv, "field 'chatFilesTv'"), R.id.chatFilesTv, "field 'chatFilesTv'");
      target.classCenterView = (View) finder.findRequiredView(source, R.id.classCenterView, "field 'classCenterView'");
      target.groupIdLayout = (View) finder.findRequiredView(source, R.id.group_id_layout, "field 'groupIdLayout'");
      // The field name groupIdTv differs from its id tv_group_id. The description carries the
      // field name, so a missing-view error points at the Java field and not at the layout id.
      target.groupIdTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_group_id, "field 'groupIdTv'"), R.id.tv_group_id, "field 'groupIdTv'");
      target.tvSetRoaming = finder.castView((View) finder.findRequiredView(source, R.id.tv_set_roaming, "field 'tvSetRoaming'"), R.id.tv_set_roaming, "field 'tvSetRoaming'");
    }

    /**
     * Clears every field that bind set, so the activity stops holding these views. Code in
     * GroupInfoActivity that touches them after unbinding sees null.
     */
    @Override
    public void unbind(final T target) {
      target.group_member_layout = null;
      target.group_member_layout_title = null;
      target.member_layout = null;
      target.group_name_layout = null;
      target.im_arrow_right = null;
      target.tv_group_name = null;
      target.group_member_count = null;
      target.tv_operate_group = null;
      target.slipBtn = null;
      target.topNewsSwitch = null;
      target.groupNoticeView = null;
      target.groupFileView = null;
      target.groupPicView = null;
      target.groupCodeLl = null;
      target.groupAvatar = null;
      target.group_avatar_layout = null;
      target.imAvatarArrowRight = null;
      target.groupChatTv = null;
      target.chatFilesTv = null;
      target.classCenterView = null;
      target.groupIdLayout = null;
      target.groupIdTv = null;
      target.tvSetRoaming = null;
    }
  }
