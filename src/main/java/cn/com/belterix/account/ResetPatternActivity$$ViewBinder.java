/*
 * Generated ButterKnife binder for ResetPatternActivity: bind looks up the two option layouts by
 * id in source and assigns them to the activity's fields, and unbind clears them.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ResetPatternActivity$$ViewBinder<T extends ResetPatternActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails when the id is missing, and the field description is used in that
		// error.
		target.llPatternSms = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_passcode_reset_pattern_sms, "field 'llPatternSms'"),
				R.id.id_passcode_reset_pattern_sms,"field 'llPatternSms'");
		target.llPatternEmail = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_passcode_reset_pattern_email, "field 'llPatternEmail'"),
				R.id.id_passcode_reset_pattern_email,"field 'llPatternEmail'");
	}

	@Override
	public void unbind(T target) {
		target.llPatternSms = null;
		target.llPatternEmail = null;
	}
 }
