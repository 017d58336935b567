/*
 * Binds the activity's mListView field to the view with id listView, failing with the field name
 * if that view is absent, and clears the field on unbind.
 */
package cn.com.belterix.classcenter;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

public class ChooseClassAlbum$$ViewBinder<T extends ChooseClassAlbum> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
        target.mListView = (RefreshListView) finder.castView(view, R.id.listView, "field 'mListView'");
    }

    @Override public void unbind(T target) {
        target.mListView = null;
    }
}
