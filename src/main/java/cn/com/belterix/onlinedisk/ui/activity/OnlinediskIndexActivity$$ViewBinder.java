/*
 * Connects the index activity's view fields to the views in its layout, and later releases them.
 * bind finds each view by resource id in the source, casts it to the field's declared type and
 * stores it on the target. unbind sets the same sixteen fields back to null. bind has to run after
 * the layout is set on the source, and the target must not use these fields after unbind.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class OnlinediskIndexActivity$$ViewBinder<T extends cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView throws if no view has the id, and castView throws
   * if the view is not of the field's type. The quoted text names the field in that error. Fields
   * are filled in the order listed, so a failure partway through leaves the earlier fields set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = (LinearLayout) finder.castView(view, R.id.ll_container, "field 'llContainer'");
    view = finder.findRequiredView(source, R.id.ll_footer_my_files, "field 'llFooterMyFiles'");
    target.llFooterMyFiles = (LinearLayout) finder.castView(view, R.id.ll_footer_my_files, "field 'llFooterMyFiles'");
    // The id ll_footer_share_record fills the field llFooterShare, so the id and the field name
    // differ here; the quoted text follows the field name.
    view = finder.findRequiredView(source, R.id.ll_footer_share_record, "field 'llFooterShare'");
    target.llFooterShare = (LinearLayout) finder.castView(view, R.id.ll_footer_share_record, "field 'llFooterShare'");
    view = finder.findRequiredView(source, R.id.ll_footer_trans_progress, "field 'llFooterTransProgress'");
    // This footer entry is a RelativeLayout, unlike the other footer entries, so the cast has to
    // match that type or binding throws.
    target.llFooterTransProgress = (RelativeLayout) finder.castView(view, R.id.ll_footer_trans_progress, "field 'llFooterTransProgress'");
    view = finder.findRequiredView(source, R.id.ll_footer_recycler, "field 'llFooterRecycler'");
    target.llFooterRecycler = (LinearLayout) finder.castView(view, R.id.ll_footer_recycler, "field 'llFooterRecycler'");
    view = finder.findRequiredView(source, R.id.tab_bottom, "field 'tabBottom'");
    target.tabBottom = (LinearLayout) finder.castView(view, R.id.tab_bottom, "field 'tabBottom'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
    target.tvDownload = (TextView) finder.castView(view, R.id.tv_download, "field 'tvDownload'");
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare'");
    target.tvShare = (TextView) finder.castView(view, R.id.tv_share, "field 'tvShare'");
    view = finder.findRequiredView(source, R.id.tv_move, "field 'tvMove'");
    target.tvMove = (TextView) finder.castView(view, R.id.tv_move, "field 'tvMove'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'");
    target.tvDelete = (TextView) finder.castView(view, R.id.tv_delete, "field 'tvDelete'");
    view = finder.findRequiredView(source, R.id.tv_resave, "field 'tvResave'");
    target.tvResave = (TextView) finder.castView(view, R.id.tv_resave, "field 'tvResave'");
    view = finder.findRequiredView(source, R.id.tv_restore, "field 'tvRestore'");
    target.tvRestore = (TextView) finder.castView(view, R.id.tv_restore, "field 'tvRestore'");
    view = finder.findRequiredView(source, R.id.tv_clearall, "field 'tvClearAll'");
    target.tvClearAll = (TextView) finder.castView(view, R.id.tv_clearall, "field 'tvClearAll'");
    view = finder.findRequiredView(source, R.id.tv_share_cancel, "field 'tvShareCancel'");
    target.tvShareCancel = (TextView) finder.castView(view, R.id.tv_share_cancel, "field 'tvShareCancel'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = (LinearLayout) finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.tv_updown_size, "field 'tv_updown_size'");
    target.tv_updown_size = (TextView) finder.castView(view, R.id.tv_updown_size, "field 'tv_updown_size'");
  }

  /**
   * Clears every field that bind set, so the target holds no views once its layout is gone; after
   * this, any access to these fields finds null.
   */
  @Override public void unbind(T target) {
    target.llContainer = null;
    target.llFooterMyFiles = null;
    target.llFooterShare = null;
    target.llFooterTransProgress = null;
    target.llFooterRecycler = null;
    target.tabBottom = null;
    target.tvDownload = null;
    target.tvShare = null;
    target.tvMove = null;
    target.tvDelete = null;
    target.tvResave = null;
    target.tvRestore = null;
    target.tvClearAll = null;
    target.tvShareCancel = null;
    target.llBottom = null;
    target.tv_updown_size = null;
  }
}
