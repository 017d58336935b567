/*
 * Wires the search screen's views into DocumentSearchActivity: bind looks up each required view by
 * id in the source and stores it on the target's package-private field, and unbind clears the same
 * ten fields. findRequiredView fails with the quoted field description if the layout lacks one of
 * the ids, so the layout must contain all of them. The search text and search button ids come from
 * the design support library's R, and the rest come from the app's R.
 */
package cn.com.belterix.document;

import android.support.design.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DocumentSearchActivity$$ViewBinder<T extends DocumentSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines fetches a view, then casts it to the field's declared type. The description
   * string names the field in the error raised when the view is missing. The lookups do not depend
   * on each other, so their order does not matter.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_src_text, "field 'search_src_text'");
    target.search_src_text = finder.castView(view, R.id.search_src_text, "field 'search_src_text'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.search_clear_button, "field 'search_clear_button'");
    target.search_clear_button = finder.castView(view, cn.com.belterix.clover.R.id.search_clear_button, "field 'search_clear_button'");
    view = finder.findRequiredView(source, R.id.search_button, "field 'search_button'");
    target.search_button = finder.castView(view, R.id.search_button, "field 'search_button'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_clear, "field 'tvClear'");
    target.tvClear = finder.castView(view, cn.com.belterix.clover.R.id.tv_clear, "field 'tvClear'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, cn.com.belterix.clover.R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_search_history_container, "field 'llSearchHistoryContainer'");
    target.llSearchHistoryContainer = finder.castView(view, cn.com.belterix.clover.R.id.ll_search_history_container, "field 'llSearchHistoryContainer'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.lv_result, "field 'lvResult'");
    target.lvResult = finder.castView(view, cn.com.belterix.clover.R.id.lv_result, "field 'lvResult'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_search_result_container, "field 'llSearchResultContainer'");
    // The result container and the empty view are declared as plain View, so they are assigned
    // without castView.
    target.llSearchResultContainer = view;
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_type_title, "field 'tvTypeTitle'");
    target.tvTypeTitle = finder.castView(view, cn.com.belterix.clover.R.id.tv_type_title, "field 'tvTypeTitle'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.empty_view, "field 'empty_view'");
    target.empty_view = view;
  }

  /**
   * Drops every view reference that bind set, so the activity no longer holds the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.search_src_text = null;
    target.search_clear_button = null;
    target.search_button = null;
    target.tvClear = null;
    target.listview = null;
    target.llSearchHistoryContainer = null;
    target.lvResult = null;
    target.llSearchResultContainer = null;
    target.tvTypeTitle = null;
    target.empty_view = null;
  }
}
