/*
 * Connects PlatContactsSelectFragment's nine @Bind view fields to the views in its layout, and
 * later releases them. bind looks up each id with findRequiredView and casts the typed fields to
 * their declared class. unbind nulls the same nine fields.
 */
package cn.com.belterix.platcontacts.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class PlatContactsSelectFragment$$ViewBinder<T extends PlatContactsSelectFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails at bind time, and the
   * error names the quoted field. Fields declared as plain View are stored without a cast.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'viewBack'");
    target.viewBack = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'tvOperate'");
    target.tvOperate = finder.castView(view, R.id.header_operate, "field 'tvOperate'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = view;
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search_keyword, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.layout_select_school, "field 'layoutSelectSchool'");
    target.layoutSelectSchool = view;
    view = finder.findRequiredView(source, R.id.layout_school_name, "field 'layoutSchoolName'");
    target.layoutSchoolName = view;
    view = finder.findRequiredView(source, R.id.tv_school, "field 'tvSchoolName'");
    target.tvSchoolName = finder.castView(view, R.id.tv_school, "field 'tvSchoolName'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'rv'");
    target.rv = finder.castView(view, R.id.recyclerView, "field 'rv'");
  }

  /**
   * Clears every field that bind set, so the fragment stops holding its views. These fields must
   * not be used again until bind runs.
   */
  @Override
  public void unbind(T target) {
    target.viewBack = null;
    target.titleTv = null;
    target.tvOperate = null;
    target.search = null;
    target.etSearch = null;
    target.layoutSelectSchool = null;
    target.layoutSchoolName = null;
    target.tvSchoolName = null;
    target.rv = null;
  }
}
