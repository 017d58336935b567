/*
 * Binds the views of the district school list layout to the fragment's fields and routes taps on
 * the back button to goBack. unbind clears the same fields again, and it assumes bind ran first.
 */
package cn.com.belterix.platcontacts.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class DistrictSchoolListFragment$$ViewBinder<T extends cn.com.belterix.platcontacts.fragment.DistrictSchoolListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the layout has no view with this
        // id, so each of these five ids must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.header_back, "field 'viewBack' and method 'goBack'");
        target.viewBack = view;
        // ButterKnife's debouncing listener drops a click that comes right after another, so a
        // quick double tap calls goBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
        view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
        // castView casts the found view to the field's type and uses the description in the error
        // if the types don't match.
        target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.search, "field 'search'");
        target.search = view;
        view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'etSearch'");
        target.etSearch = finder.castView(view, R.id.et_search_keyword, "field 'etSearch'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'rv'");
        target.rv = finder.castView(view, R.id.recyclerView, "field 'rv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field lets the destroyed views be collected while the fragment
        // object lives on.
        target.viewBack = null;
        target.titleTv = null;
        target.search = null;
        target.etSearch = null;
        target.rv = null;
    }
}
