/*
 * Connects the eight views that PreviewActivity uses to the activity's fields, and clears them
 * again. bind looks up each view by id in the given source and casts it to the field's type, then
 * assigns it. unbind sets every one of those fields back to null.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class PreviewActivity$$ViewBinder<T extends cn.com.belterix.tweet.PreviewActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each lookup uses findRequiredView, so a missing id stops binding with an error that names
	 * the field in the quoted description. castView then converts the found view to the field's
	 * type, such as ImageView, TextView or Button.
	 */
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.background_img, "field 'backImageView'");
		target.backImageView = finder.castView(view, R.id.background_img, "field 'backImageView'");
		view = finder.findRequiredView(source, R.id.user_avatar, "field 'avar'");
		target.avar = finder.castView(view, R.id.user_avatar, "field 'avar'");
		view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
		target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
		view = finder.findRequiredView(source, R.id.sign_tv, "field 'signTextView'");
		target.signTextView = finder.castView(view, R.id.sign_tv, "field 'signTextView'");
		view = finder.findRequiredView(source, R.id.pic_name_tv, "field 'picNameTextView'");
		target.picNameTextView = finder.castView(view, R.id.pic_name_tv, "field 'picNameTextView'");
		view = finder.findRequiredView(source, R.id.pic_content_tv, "field 'conTextView'");
		target.conTextView = finder.castView(view, R.id.pic_content_tv, "field 'conTextView'");
		view = finder.findRequiredView(source, R.id.dialog_button_negative, "field 'cancleButton'");
		target.cancleButton = finder.castView(view, R.id.dialog_button_negative, "field 'cancleButton'");
		view = finder.findRequiredView(source, R.id.dialog_button_positive, "field 'changeButton'");
		target.changeButton = finder.castView(view, R.id.dialog_button_positive, "field 'changeButton'");
	}

	/**
	 * Clears the same eight fields that bind sets, so the activity no longer holds those views.
	 */
	@Override public void unbind(T target) {
		target.backImageView = null;
		target.avar = null;
		target.userName = null;
		target.signTextView = null;
		target.picNameTextView = null;
		target.conTextView = null;
		target.cancleButton = null;
		target.changeButton = null;
	}
}
