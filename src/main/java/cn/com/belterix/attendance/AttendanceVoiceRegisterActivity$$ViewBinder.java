/*
 * Binds the voice-registration screen's views into the target activity's fields. bind looks up
 * each view by its resource id, casts it to the field's declared type and assigns it. unbind sets
 * the same eleven fields back to null. Every lookup is required and carries a field description
 * for the finder's error message, so the source must already contain all eleven views, each of the
 * cast type.
 */
package cn.com.belterix.attendance;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class AttendanceVoiceRegisterActivity$$ViewBinder<T extends cn.com.belterix.attendance.AttendanceVoiceRegisterActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// The cast type follows the field declared on the activity, so changing a view's type in
		// the layout without changing the field makes this cast fail at bind time.
		target.headerBack = ((RotateImageView) finder.castView((View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'"));
		target.headerTitle = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'"));
		target.mRegisterCountTextView = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.registerCountTextView, "field 'mRegisterCountTextView'"), R.id.registerCountTextView, "field 'mRegisterCountTextView'"));
		// The hintTextView id is bound as a LinearLayout, matching the field's declared type, not
		// its name.
		target.mHintTextView = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.hintTextView, "field 'mHintTextView'"), R.id.hintTextView, "field 'mHintTextView'"));
		target.mHintTextLayout = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.hintTextLayout, "field 'mHintTextLayout'"), R.id.hintTextLayout, "field 'mHintTextLayout'"));
		target.mRegisterHintTextView = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.registerHintTextView, "field 'mRegisterHintTextView'"), R.id.registerHintTextView, "field 'mRegisterHintTextView'"));
		// Here the id vocal_edt_result and the field name differ, so renaming either one means
		// updating both this line and the matching line in unbind.
		target.mRegisterVoicePwdTextView = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.vocal_edt_result, "field 'mRegisterVoicePwdTextView'"), R.id.vocal_edt_result, "field 'mRegisterVoicePwdTextView'"));
		target.mRegisterVoiceLayout = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.registerVoiceLayout, "field 'mRegisterVoiceLayout'"), R.id.registerVoiceLayout, "field 'mRegisterVoiceLayout'"));
		target.mPressToTalkButton = ((ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_vocal_press_to_talk, "field 'mPressToTalkButton'"), R.id.btn_vocal_press_to_talk, "field 'mPressToTalkButton'"));
		target.mVoiceImageView = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.voiceImg, "field 'mVoiceImageView'"), R.id.voiceImg, "field 'mVoiceImageView'"));
		target.voiceTipTextView = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.voice_tip_text, "field 'voiceTipTextView'"), R.id.voice_tip_text, "field 'voiceTipTextView'"));
	}

	@Override
	public void unbind(T target) {
		// Any field added to bind needs a matching null assignment here so the screen's views are
		// not kept after unbinding.
		target.headerBack = null;
		target.headerTitle = null;
		target.mRegisterCountTextView = null;
		target.mHintTextView = null;
		target.mHintTextLayout = null;
		target.mRegisterHintTextView = null;
		target.mRegisterVoicePwdTextView = null;
		target.mRegisterVoiceLayout = null;
		target.mPressToTalkButton = null;
		target.mVoiceImageView = null;
		target.voiceTipTextView = null;
	}
}
