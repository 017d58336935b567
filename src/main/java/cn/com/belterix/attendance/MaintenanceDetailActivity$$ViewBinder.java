/*
 * Binds eleven view fields of a MaintenanceDetailActivity to views looked up by resource id, and
 * releases them again. bind looks up each id in the given source through the finder, casts the
 * view to the field's declared type and stores it on the target. unbind sets the same fields back
 * to null. The quoted field name passed with each call labels that field in the error raised when
 * a required view is missing or has the wrong type.
 */
package cn.com.belterix.attendance;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollListView;

import com.widget.RotateImageView;

public class MaintenanceDetailActivity$$ViewBinder<T extends MaintenanceDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is a required one, so a source without one of these ids fails during binding
   * instead of leaving a null field. For each field the pair is the same: find the view by id,
   * then cast it to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.<RotateImageView>castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.<TextView>castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.<NoScrollListView>castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_done, "field 'tvDone'");
    target.tvDone = finder.<TextView>castView(view, R.id.tv_done, "field 'tvDone'");
    view = finder.findRequiredView(source, R.id.tv_fqr_content, "field 'tv_fqr_content'");
    target.tv_fqr_content = finder.<TextView>castView(view, R.id.tv_fqr_content, "field 'tv_fqr_content'");
    view = finder.findRequiredView(source, R.id.tv_bm_content, "field 'tv_bm_content'");
    target.tv_bm_content = finder.<TextView>castView(view, R.id.tv_bm_content, "field 'tv_bm_content'");
    view = finder.findRequiredView(source, R.id.tv_rq_content, "field 'tv_rq_content'");
    target.tv_rq_content = finder.<TextView>castView(view, R.id.tv_rq_content, "field 'tv_rq_content'");
    view = finder.findRequiredView(source, R.id.tv_zt_content, "field 'tv_zt_content'");
    target.tv_zt_content = finder.<TextView>castView(view, R.id.tv_zt_content, "field 'tv_zt_content'");
    view = finder.findRequiredView(source, R.id.tv_whw_content, "field 'tv_whw_content'");
    target.tv_whw_content = finder.<TextView>castView(view, R.id.tv_whw_content, "field 'tv_whw_content'");
    view = finder.findRequiredView(source, R.id.tv_sm_content, "field 'tv_sm_content'");
    target.tv_sm_content = finder.<TextView>castView(view, R.id.tv_sm_content, "field 'tv_sm_content'");
    view = finder.findRequiredView(source, R.id.tv_sp_content, "field 'tv_sp_content'");
    target.tv_sp_content = finder.<TextView>castView(view, R.id.tv_sp_content, "field 'tv_sp_content'");
  }

  /**
   * Clears exactly the fields that bind sets, so the target keeps no view references afterwards. A
   * field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.mListView = null;
    target.tvDone = null;
    target.tv_fqr_content = null;
    target.tv_bm_content = null;
    target.tv_rq_content = null;
    target.tv_zt_content = null;
    target.tv_whw_content = null;
    target.tv_sm_content = null;
    target.tv_sp_content = null;
  }
}
