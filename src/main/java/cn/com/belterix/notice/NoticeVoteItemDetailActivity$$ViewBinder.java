/*
 * Fills the activity's four view fields from the layout and clears them again; bind runs on
 * creation and unbind releases the references. Each field is looked up by its layout id, and a
 * missing id makes the required lookup fail instead of leaving a null field. The three typed
 * fields are then cast to their declared types.
 */
package cn.com.belterix.notice;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class NoticeVoteItemDetailActivity$$ViewBinder<T extends NoticeVoteItemDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.user_list, "field 'userList'");
    target.userList = finder.castView(view, R.id.user_list, "field 'userList'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    // No cast is needed here because the target field is declared as a plain View.
    target.emptyView = view;
  }

  /**
   * Nulls every field that bind set, so the views are not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.userList = null;
    target.emptyView = null;
  }
}
