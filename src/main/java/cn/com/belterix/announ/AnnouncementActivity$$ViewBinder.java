/*
 * Binds AnnouncementActivity's header back button, two list views and three status views to its
 * fields from the given source, and clears them again on unbind.
 */
package cn.com.belterix.announ;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.RotateImageView;

public class AnnouncementActivity$$ViewBinder<T extends AnnouncementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent and uses the quoted field description in its
    // message; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'rivBack'");
    target.rivBack = finder.castView(view, R.id.widget_header_back, "field 'rivBack'");
    view = finder.findRequiredView(source, R.id.lv_newest, "field 'lvNewest'");
    target.lvNewest = finder.castView(view, R.id.lv_newest, "field 'lvNewest'");
    view = finder.findRequiredView(source, R.id.lv_column, "field 'lvColumn'");
    target.lvColumn = finder.castView(view, R.id.lv_column, "field 'lvColumn'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    // Assigned without castView, so this field's type accepts a plain View.
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  @Override public void unbind(T target) {
    // Nulling every bound field drops the activity's references to its views.
    target.rivBack = null;
    target.lvNewest = null;
    target.lvColumn = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
