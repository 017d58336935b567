/*
 * Connects the layout's list view to the activity's mListView field on bind, failing if that id is
 * missing, and nulls the field again on unbind.
 */
package cn.com.belterix.exam;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

public class ExamStdsView$$ViewBinder<T extends ExamStdsView> implements ButterKnife.ViewBinder<T> {

	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
	}

	@Override public void unbind(T target) {
		target.mListView = null;
	}
}
