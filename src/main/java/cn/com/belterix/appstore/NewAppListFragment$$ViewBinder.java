/*
 * Copies views out of an inflated layout into the package-visible fields of a NewAppListFragment,
 * and clears them again. bind looks up each view by id with findRequiredView, and the quoted text
 * names the field in the error raised when a view is absent. Fields typed as plain View take the
 * found view as it is, while TextView, RecyclerView and Space fields go through castView. unbind
 * undoes each assignment, so the fragment stops holding views after they are gone.
 */
package cn.com.belterix.appstore;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * Implements the ButterKnife ViewBinder interface for the fragment or any subclass T, so one
 * binder serves them all.
 */
public class NewAppListFragment$$ViewBinder<T extends NewAppListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so bind must run on a layout that contains each of these ids.
    view = finder.findRequiredView(source, R.id.myAppLay, "field 'myAppLay'");
    target.myAppLay = view;
    view = finder.findRequiredView(source, R.id.sysAppLay, "field 'sysAppLay'");
    target.sysAppLay = view;
    // The layout id and the field name differ here, with myAppList bound to myAppRv; the
    // description string carries the field name.
    view = finder.findRequiredView(source, R.id.myAppList, "field 'myAppRv'");
    target.myAppRv = finder.castView(view, R.id.myAppList, "field 'myAppRv'");
    view = finder.findRequiredView(source, R.id.sysAppList, "field 'sysAppRv'");
    target.sysAppRv = finder.castView(view, R.id.sysAppList, "field 'sysAppRv'");
    view = finder.findRequiredView(source, R.id.more, "field 'moreAction'");
    target.moreAction = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'cancelAction'");
    target.cancelAction = finder.castView(view, R.id.tv_back, "field 'cancelAction'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.header_operate, "field 'confirmAction'");
    target.confirmAction = finder.castView(view, R.id.header_operate, "field 'confirmAction'");
    // This id comes from the design support library's R class rather than the app's own R, so the
    // layout must carry a view with that library id.
    view = finder.findRequiredView(source, android.support.design.R.id.container, "field 'container'");
    target.container = view;
    view = finder.findRequiredView(source, R.id.tip1, "field 'tip1'");
    target.tip1 = finder.castView(view, R.id.tip1, "field 'tip1'");
    view = finder.findRequiredView(source, R.id.tip2, "field 'tip2'");
    target.tip2 = finder.castView(view, R.id.tip2, "field 'tip2'");
    view = finder.findRequiredView(source, R.id.space1, "field 'space'");
    target.space = finder.castView(view, R.id.space1, "field 'space'");
    view = finder.findRequiredView(source, R.id.header_view_line, "field 'header_view_line'");
    target.header_view_line = view;
  }

  @Override
  public void unbind(T target) {
    // Nulls each field that bind assigned, one for one; a field added to bind needs a matching
    // line here.
    target.myAppLay = null;
    target.sysAppLay = null;
    target.myAppRv = null;
    target.sysAppRv = null;
    target.moreAction = null;
    target.titleText = null;
    target.cancelAction = null;
    target.back = null;
    target.confirmAction = null;
    target.container = null;
    target.tip1 = null;
    target.tip2 = null;
    target.space = null;
    target.header_view_line = null;
  }
}
