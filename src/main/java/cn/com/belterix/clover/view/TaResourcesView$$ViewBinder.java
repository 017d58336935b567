/*
 * Wires each view field of TaResourcesView to the view with the matching id in the given source,
 * and clears those fields again on unbind. The type parameter lets the binder serve
 * TaResourcesView or any subclass of it.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.widget.xlistview.IXListView;

public class TaResourcesView$$ViewBinder<T extends TaResourcesView> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up each id with findRequiredView, so a layout that lacks any of these ids fails the
     * bind. castView then converts the found view to the field's type, and the quoted field text
     * is what ButterKnife puts in its error message.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mListView = (IXListView) finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'mListView'"),
                R.id.listView, "field 'mListView'");
        target.layoutLoadlist = (View) finder.findRequiredView(source, R.id.layout_loadlist, "field 'layoutLoadlist'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'"),
                R.id.progressbar, "field 'progressBar'");
        target.nameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'nameTextView'"),
                R.id.name, "field 'nameTextView'");
        target.percentTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_percent, "field 'percentTextView'"),
                R.id.tv_percent, "field 'percentTextView'");
        target.mSearcher = (FleafSearchView) finder.castView((View) finder.findRequiredView(source, R.id.searchView, "field 'mSearcher'"),
                R.id.searchView, "field 'mSearcher'");
        target.nodataView = (View) finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
        target.errFreshView = (View) finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    }

    /**
     * Nulls every field set in bind, so the target stops holding references to those views.
     */
    @Override
    public void unbind(T target) {
        target.mListView = null;
        target.layoutLoadlist = null;
        target.progressBar = null;
        target.nameTextView = null;
        target.percentTextView = null;
        target.mSearcher = null;
        target.nodataView = null;
        target.errFreshView = null;
    }
}
