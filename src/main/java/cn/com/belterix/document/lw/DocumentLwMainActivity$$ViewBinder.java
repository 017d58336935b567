/*
 * Binds the incoming-document list screen's header, the pending-count row, the follow-filter star
 * and its row, the pull-to-refresh list and the empty view onto the target, and clears them on
 * unbind. Every view is required, so a layout lacking one of these ids fails during bind. Each
 * view is cast to the declared type of its field.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.RotateImageView;

public class DocumentLwMainActivity$$ViewBinder<T extends DocumentLwMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_lw_not_do, "field 'tvLwNotDo'");
    target.tvLwNotDo = finder.castView(view, R.id.tv_lw_not_do, "field 'tvLwNotDo'");
    view = finder.findRequiredView(source, R.id.ll_lw_not_do, "field 'llLwNotDo'");
    target.llLwNotDo = finder.castView(view, R.id.ll_lw_not_do, "field 'llLwNotDo'");
    view = finder.findRequiredView(source, R.id.iv_star, "field 'ivStar'");
    target.ivStar = finder.castView(view, R.id.iv_star, "field 'ivStar'");
    view = finder.findRequiredView(source, R.id.ll_star, "field 'llStar'");
    target.llStar = finder.castView(view, R.id.ll_star, "field 'llStar'");
    // The layout id is listview, while the field it fills is named listView.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.viewEmpty = finder.castView(view, R.id.view_empty, "field 'viewEmpty'");
  }

  /**
   * Nulls all eight fields set in bind, so the target does not hold views from a discarded layout.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.tvLwNotDo = null;
    target.llLwNotDo = null;
    target.ivStar = null;
    target.llStar = null;
    target.listView = null;
    target.viewEmpty = null;
  }
}
