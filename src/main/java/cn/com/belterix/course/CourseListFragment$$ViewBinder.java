/*
 * Binds the fragment's four filter-label TextViews and its two header click targets once its
 * layout exists, and clears the labels again on unbind. bind has to run before the fragment uses
 * the labels, because the fields stay null until then.
 */
package cn.com.belterix.course;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class CourseListFragment$$ViewBinder<T extends CourseListFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// Each lookup is required, so a missing id makes ButterKnife fail the bind with a message
		// naming the field. castView also fails when the found view is not a TextView.
		target.tvLevelSort = (TextView) finder.castView(
			(View) finder.findRequiredView(source, R.id.tvLevelSort, "field 'tvLevelSort'"), R.id.tvLevelSort,
			"field 'tvLevelSort'");
		target.tvGradeSort = (TextView) finder.castView(
			(View) finder.findRequiredView(source, R.id.tvGradeSort, "field 'tvGradeSort'"), R.id.tvGradeSort,
			"field 'tvGradeSort'");
		target.tvSubjectSort = (TextView) finder.castView(
			(View) finder.findRequiredView(source, R.id.tvSubjectSort, "field 'tvSubjectSort'"), R.id.tvSubjectSort,
			"field 'tvSubjectSort'");
		target.tvVersionSort = (TextView) finder.castView(
			(View) finder.findRequiredView(source, R.id.tvVersionSort, "field 'tvVersionSort'"), R.id.tvVersionSort,
			"field 'tvVersionSort'");
		((View) finder.findRequiredView(source, R.id.header_back, "method 'onBackPressed'"))
			.setOnClickListener(new DebouncingOnClickListener() {
				// The debouncing base class drops rapid repeat taps, so a quick double tap on back
				// runs onBackPressed only once.
				@Override
				public void doClick(View view) {
					target.onBackPressed();
				}
			});
		((View) finder.findRequiredView(source, R.id.header_plus, "method 'showOptListPopup'"))
			.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View view) {
					target.showOptListPopup();
				}
			});
	}

	/**
	 * Only the four label fields are cleared here; the click listeners set in bind stay on their
	 * views.
	 */
	@Override
	public void unbind(T target) {
		target.tvLevelSort = null;
		target.tvGradeSort = null;
		target.tvSubjectSort = null;
		target.tvVersionSort = null;
	}
}
