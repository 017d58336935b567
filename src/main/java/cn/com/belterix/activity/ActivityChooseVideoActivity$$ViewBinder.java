/*
 * Injects the required grid view with id gv_main into the activity's gv_main field on bind, and
 * clears that field on unbind.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ActivityChooseVideoActivity$$ViewBinder<T extends ActivityChooseVideoActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, T target, Object source) {
		// findRequiredView fails when the layout lacks gv_main, so the field is set after bind.
		target.gv_main = (GridView) finder.castView((View) finder.findRequiredView(source,R.id.gv_main, "field 'gv_main'"), R.id.gv_main,"field 'gv_main'");
	}

	@Override
	public void unbind(T target) {
		target.gv_main = null;
	}
}
