/*
 * Binds the list fragment's empty-state container, its text and image, and the IXListView into
 * fields, and nulls them again in unbind. emptyView is stored as a plain View with no cast; the
 * other three go through castView. A missing id makes the required lookup fail.
 */
package cn.com.belterix.attendance.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class ApproveListFragment$$ViewBinder<T extends cn.com.belterix.attendance.fragment.ApproveListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'tvNoData'");
    target.tvNoData = finder.castView(view, R.id.tv_no_data, "field 'tvNoData'");
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'ivNoData'");
    target.ivNoData = finder.castView(view, R.id.iv_no_data, "field 'ivNoData'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.emptyView = null;
    target.tvNoData = null;
    target.ivNoData = null;
    target.mListView = null;
  }
}
