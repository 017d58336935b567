/*
 * Looks up each view that ClassFileView declares and assigns it to the matching field of the
 * target, then clears those same fields again on unbind. bind has to run after the layout has been
 * set on the source, because every lookup goes through findRequiredView. The string passed with
 * each id names the field, so a missing view or a view of the wrong type is reported against that
 * field.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.widget.xlistview.IXListView;

public class ClassFileView$$ViewBinder<T extends cn.com.belterix.classcenter.ClassFileView>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
        target.mListView = (IXListView) finder.castView(view, R.id.listView, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.layout_loadlist, "field 'layoutLoadlist'");
        target.layoutLoadlist = view;
        view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.progressbar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.name, "field 'nameTextView'");
        target.nameTextView = (TextView) finder.castView(view, R.id.name, "field 'nameTextView'");
        view = finder.findRequiredView(source, R.id.tv_percent, "field 'percentTextView'");
        target.percentTextView = (TextView) finder.castView(view, R.id.tv_percent, "field 'percentTextView'");
        view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
        target.searchView = (FleafSearchView) finder.castView(view, R.id.searchView, "field 'searchView'");
        // layoutLoadlist, nodataView, erroView and errFreshView are declared as plain View, so
        // they are assigned directly with no castView step.
        view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
        target.nodataView = view;
        view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
        target.erroView = view;
        view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
        target.errFreshView = view;
    }

    /**
     * Nulls the same nine fields that bind set, so the target stops holding views after teardown;
     * any code on the target that touches them afterwards would get null.
     */
    @Override public void unbind(T target) {
        target.mListView = null;
        target.layoutLoadlist = null;
        target.progressBar = null;
        target.nameTextView = null;
        target.percentTextView = null;
        target.searchView = null;
        target.nodataView = null;
        target.erroView = null;
        target.errFreshView = null;
    }
}
