/*
 * Binds ExamResultsFragment's two view fields with ButterKnife. bind looks up the empty-state text
 * and container by id and fails if either is missing, and unbind nulls both so the fragment stops
 * holding the views.
 */
package cn.com.belterix.schoolreport;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ExamResultsFragment$$ViewBinder<T extends cn.com.belterix.schoolreport.ExamResultsFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.emptyText = (TextView) finder.castView(
				(View) finder.findRequiredView(source, R.id.txt_neterr,
						"field 'emptyText'"), R.id.txt_neterr, "field 'emptyText'");
		target.emptyView = (View) finder.findRequiredView(source,
				R.id.emptyView, "field 'emptyView'");
	}

	@Override
	public void unbind(T target) {
		target.emptyText = null;
		target.emptyView = null;
	}

}
