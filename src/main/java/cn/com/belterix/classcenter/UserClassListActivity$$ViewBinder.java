/*
 * Generated ButterKnife binder that fills UserClassListActivity.listView from the R.id.listview
 * view found in the given source, casting it to ListView, and sets the field back to null on
 * unbind.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class UserClassListActivity$$ViewBinder<T extends UserClassListActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
    }
}
