/*
 * Binds the activity's view fields from its inflated layout. bind looks up each required view by
 * id and casts it to the field's type before assigning it. unbind sets the same five fields back
 * to null. The string passed with each lookup names the field, so a failed lookup or cast reports
 * which field it was for.
 */
package cn.com.belterix.course;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class CourseResourceListActivity$$ViewBinder<T extends CourseResourceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar, "field 'progressBar'");
    view = finder.findRequiredView(source, us.zoom.videomeetings.R.id.name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, us.zoom.videomeetings.R.id.name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.tv_percent, "field 'percentTextView'");
    target.percentTextView = finder.castView(view, R.id.tv_percent, "field 'percentTextView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
    // The field is a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.layout_loadlist, "field 'layoutLoadlist'");
    target.layoutLoadlist = view;
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
    target.nameTextView = null;
    target.percentTextView = null;
    target.listview = null;
    target.layoutLoadlist = null;
  }
}
