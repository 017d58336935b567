/*
 * Connects the search screen's fields to views in the layout. bind looks up each view by id in the
 * source and casts it to the field's declared type, and unbind sets the same nine fields back to
 * null. bind must run after the layout has been set, because every lookup is required.
 */
package cn.com.belterix.documentrouting;

import android.support.design.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DocumentRoutingSearchActivity$$ViewBinder<T extends DocumentRoutingSearchActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, which in ButterKnife fails with an error naming the field
     * given as the third argument if the id is absent. castView then checks the view against the
     * field's type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The text field and the search button take their ids from android.support.design.R,
        // matching the @Bind annotations in the activity. All other ids come from the app's own R.
        target.search_src_text = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.search_src_text, "field 'search_src_text'"), R.id.search_src_text, "field 'search_src_text'");
        target.search_clear_button = (ImageView) finder.castView((View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.search_clear_button, "field 'search_clear_button'"), cn.com.belterix.clover.R.id.search_clear_button, "field 'search_clear_button'");
        target.search_button = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.search_button, "field 'search_button'"), R.id.search_button, "field 'search_button'");
        target.tvClear = (TextView) finder.castView((View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_clear, "field 'tvClear'"), cn.com.belterix.clover.R.id.tv_clear, "field 'tvClear'");
        target.listview = (ListView) finder.castView((View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.listview, "field 'listview'"), cn.com.belterix.clover.R.id.listview, "field 'listview'");
        target.llSearchHistoryContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_search_history_container, "field 'llSearchHistoryContainer'"), cn.com.belterix.clover.R.id.ll_search_history_container, "field 'llSearchHistoryContainer'");
        // These two fields are declared as plain View, so no cast is needed.
        target.llSearchResultContainer = (View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_search_result_container, "field 'llSearchResultContainer'");
        target.empty_view = (View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.empty_view, "field 'empty_view'");
        target.expandableListView = (ExpandableListView) finder.castView((View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.expand_list_view, "field 'expandableListView'"), cn.com.belterix.clover.R.id.expand_list_view, "field 'expandableListView'");
    }

    /**
     * Clears every reference set in bind, so the fields no longer point at views once unbinding is
     * done.
     */
    @Override public void unbind(T target) {
        target.search_src_text = null;
        target.search_clear_button = null;
        target.search_button = null;
        target.tvClear = null;
        target.listview = null;
        target.llSearchHistoryContainer = null;
        target.llSearchResultContainer = null;
        target.empty_view = null;
        target.expandableListView = null;
    }
}
