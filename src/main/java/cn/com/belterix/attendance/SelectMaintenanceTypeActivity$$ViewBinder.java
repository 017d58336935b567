/*
 * Fills the four view fields of a SelectMaintenanceTypeActivity from its inflated layout, then
 * clears them again on unbind. findRequiredView fails if an id is missing from the source, and
 * castView converts each view to the field's declared type.
 */
package cn.com.belterix.attendance;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class SelectMaintenanceTypeActivity$$ViewBinder<T extends SelectMaintenanceTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    // emptyView is declared as a plain View, so it is assigned directly without castView.
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field means the activity keeps no references to views from a layout that
    // has been torn down.
    target.headerBack = null;
    target.headerTitle = null;
    target.mListView = null;
    target.emptyView = null;
  }
}
