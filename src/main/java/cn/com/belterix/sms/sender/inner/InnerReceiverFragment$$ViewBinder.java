/*
 * Connects the fragment's fields to views in its layout: each field is looked up by id and cast to
 * its declared type. The header back view and the left text view both get debounced click
 * listeners that call backPressed, so either one finishes the selection. unbind sets every bound
 * field back to null, so the fragment keeps no references to views that are no longer shown.
 */
package cn.com.belterix.sms.sender.inner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

import com.widget.SelectorSearchView;

public class InnerReceiverFragment$$ViewBinder<T extends InnerReceiverFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent; the description string names the field and
        // method in that error.
        view = (View) finder.findRequiredView(source, R.id.header_back, "field 'back' and method 'backPressed'");
        target.back = view;
        // The debouncing listener ignores a click that arrives right after another, so a quick
        // double tap does not call backPressed twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.backPressed();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
        // castView checks the found view against the field type and reports the same kind of
        // description on a mismatch.
        target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_back, "field 'leftTv' and method 'backPressed'");
        target.leftTv = finder.castView(view, R.id.tv_back, "field 'leftTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.backPressed();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'rv'");
        target.rv = finder.castView(view, R.id.recyclerView, "field 'rv'");
        view = (View) finder.findRequiredView(source, R.id.search_box, "field 'searchView'");
        target.searchView = finder.castView(view, R.id.search_box, "field 'searchView'");
    }

    @Override
    public void unbind(T target) {
        // Cleared in the same set of fields bound above, so none of them refer to views after
        // unbinding.
        target.back = null;
        target.titleTv = null;
        target.leftTv = null;
        target.rv = null;
        target.searchView = null;
    }
}
