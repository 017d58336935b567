/*
 * Looks up the file list, the search box and the delete button of a FileManagerView by resource id
 * and stores them in its fields, then clears the same three fields on unbind.
 */
package cn.com.belterix.classcenter;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.widget.xlistview.IXListView;

public class FileManagerView$$ViewBinder<T extends FileManagerView> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The quoted text names the target field, for use in the error reported when a required
		// view is absent.
		view = (View) finder.findRequiredView(source, R.id.listView, "field 'mListView'");
		target.mListView = (IXListView) finder.castView(view, R.id.listView, "field 'mListView'");
		view = (View) finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
		target.searchView = (FleafSearchView) finder.castView(view, R.id.searchView, "field 'searchView'");
		view = (View) finder.findRequiredView(source, R.id.deleteAction, "field 'deleteAction'");
		target.deleteAction = view;
	}

	@Override
	public void unbind(T target) {
		target.mListView = null;
		target.searchView = null;
		target.deleteAction = null;
	}
}
