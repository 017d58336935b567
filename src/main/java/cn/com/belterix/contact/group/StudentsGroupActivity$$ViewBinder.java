/*
 * Wires the group activity's list and empty view from its layout and clears them again; bind must
 * run before the activity touches either field.
 */
package cn.com.belterix.contact.group;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshExpListView;

public class StudentsGroupActivity$$ViewBinder<T extends cn.com.belterix.contact.group.StudentsGroupActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field name when the id is absent from the layout.
		view = finder.findRequiredView(source, R.id.listView, "field 'elvContacts'");
		target.elvContacts = (RefreshExpListView) finder.castView(view, R.id.listView, "field 'elvContacts'");
		view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
		target.emptyView = view;
	}

	@Override
	public void unbind(T target) {
		// Dropping both references lets the views be released after unbinding.
		target.elvContacts = null;
		target.emptyView = null;
	}
}
