/*
 * Looks up the four views the result fragment needs in its inflated layout by resource id, casts
 * each to its field type and stores it on the fragment, then clears them all on unbind.
 */
package cn.com.belterix.courseelective;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class CourseElectiveResultFragment$$ViewBinder<T extends CourseElectiveResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with the quoted field description when the id is
    // absent, so every one of these ids must exist in the fragment's layout.
    view = (View) finder.findRequiredView(source, R.id.lv_course, "field 'lvCourse'");
    target.lvCourse = (IXListView) finder.castView(view, R.id.lv_course, "field 'lvCourse'");
    view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = (View) finder.findRequiredView(source, R.id.ll_kont, "field 'llKont'");
    target.llKont = (LinearLayout) finder.castView(view, R.id.ll_kont, "field 'llKont'");
    view = (View) finder.findRequiredView(source, R.id.hs_kont, "field 'hsKont'");
    target.hsKont = (HorizontalScrollView) finder.castView(view, R.id.hs_kont, "field 'hsKont'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the old view hierarchy be released; any use of these fields after
    // unbind sees null.
    target.lvCourse = null;
    target.emptyView = null;
    target.llKont = null;
    target.hsKont = null;
  }
}
