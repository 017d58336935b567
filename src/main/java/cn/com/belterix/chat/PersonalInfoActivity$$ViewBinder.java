/*
 * Butter Knife view binder for PersonalInfoActivity. bind looks up each required view in the
 * source by resource id, casts it where the field's type is narrower than View, and stores it on
 * the activity. unbind nulls the same eleven fields. The quoted field names are what the finder
 * reports when a required view is missing.
 */
package cn.com.belterix.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.SlipButton;

@SuppressWarnings("unchecked")
public class PersonalInfoActivity$$ViewBinder<T extends PersonalInfoActivity> implements ButterKnife.ViewBinder<T> {
                                      
    /**
     * Every lookup is required, so a layout without any one of these ids fails binding instead of
     * leaving a null field.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        target.chatRecordTv = view = finder.findRequiredView(source, R.id.chatRecordTv, "field 'chatRecordTv'");
        // The container with id ll is stored as personalV; error messages name the field string,
        // not the id.
        view = finder.findRequiredView(source, R.id.ll, "field 'personalV'");
        target.personalV = (View) view;
        target.personalNameTv = finder.castView(view = finder.findRequiredView(source, R.id.personalNameTv, "field 'personalNameTv'"), R.id.personalNameTv, "field 'personalNameTv'");
        target.vBack = view = finder.findRequiredView(source, R.id.header_back, "field 'vBack'");
        target.titleTv = finder.castView(view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'"), R.id.header_title, "field 'titleTv'");
        target.userAvatarIv = finder.castView(view = finder.findRequiredView(source, R.id.userAvatarIv, "field 'userAvatarIv'"), R.id.userAvatarIv, "field 'userAvatarIv'");
        target.addFrBtn = view = finder.findRequiredView(source, R.id.addFriendBtn, "field 'addFrBtn'");
        target.chatFilesTv = finder.castView(view = finder.findRequiredView(source, R.id.chatFilesTv, "field 'chatFilesTv'"), R.id.chatFilesTv, "field 'chatFilesTv'");
        target.addPersonV = finder.castView(view = finder.findRequiredView(source, R.id.addPerson, "field 'addPersonV'"), R.id.addPerson, "field 'addPersonV'");
        target.topNewsSwitch = finder.castView(view = finder.findRequiredView(source, R.id.topNewsSwitch, "field 'topNewsSwitch'"), R.id.topNewsSwitch, "field 'topNewsSwitch'");
        target.tvSetRoaming = finder.castView(view = finder.findRequiredView(source, R.id.tv_roaming, "field 'tvSetRoaming'"), R.id.tv_roaming, "field 'tvSetRoaming'");
    }

    /**
     * Must clear exactly the fields bind sets, so a field added above needs a matching null here
     * or the activity keeps that view.
     */
    @Override public void unbind(T target) {
        target.chatRecordTv = null;
        target.personalV = null;
        target.personalNameTv = null;
        target.vBack = null;
        target.titleTv = null;
        target.userAvatarIv = null;
        target.addFrBtn = null;
        target.chatFilesTv = null;
        target.addPersonV = null;
        target.topNewsSwitch = null;
        target.tvSetRoaming = null;
    }
}
