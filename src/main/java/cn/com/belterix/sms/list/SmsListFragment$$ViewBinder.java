/*
 * Connects the SMS list fragment to its layout: bind looks up each required view by id in source,
 * casts it into the matching fragment field, and attaches debounced click listeners that call
 * createNewSms and backPressed. unbind clears the four view fields, so bind must run before the
 * fragment reads them.
 */
package cn.com.belterix.sms.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;

public class SmsListFragment$$ViewBinder<T extends SmsListFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
        // The operate header view is both stored in operateText and given the click listener that
        // opens a new message.
        view = finder.findRequiredView(source, R.id.header_operate, "field 'operateText' and method 'createNewSms'");
        target.operateText = finder.castView(view, R.id.header_operate, "field 'operateText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.createNewSms();
            }
        });
        view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
        target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
        view = finder.findRequiredView(source, R.id.iv_no_data, "field 'noDataImg'");
        target.noDataImg = finder.castView(view, R.id.iv_no_data, "field 'noDataImg'");
        // The back header is looked up only for its click listener; no field keeps it.
        view = finder.findRequiredView(source, R.id.header_back, "method 'backPressed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.backPressed();
            }
        });
    }

    /**
     * Nulls the fields set in bind so the fragment stops referencing those views.
     */
    @Override public void unbind(T target) {
        target.titleText = null;
        target.operateText = null;
        target.searchView = null;
        target.noDataImg = null;
    }
}
