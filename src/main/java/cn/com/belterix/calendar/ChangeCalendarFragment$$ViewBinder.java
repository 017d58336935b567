/*
 * Copies the views of a ChangeCalendarFragment into its fields and clears them again. Each lookup
 * is required, so a missing id fails with a message naming the field.
 */
package cn.com.belterix.calendar;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

// Generated code from Butter Knife. Do not modify!
public class ChangeCalendarFragment$$ViewBinder<T extends cn.com.belterix.calendar.ChangeCalendarFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id under source and assigns it to the matching field on target. The three typed
   * fields are cast, while backV is assigned as a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'backV'");
    target.backV = view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'backTv'");
    target.backTv = finder.castView(view, R.id.tv_back, "field 'backTv'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  /**
   * Nulls every field bound above, so the fragment holds no views after its layout is torn down.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.backV = null;
    target.backTv = null;
    target.mListView = null;
  }
}
