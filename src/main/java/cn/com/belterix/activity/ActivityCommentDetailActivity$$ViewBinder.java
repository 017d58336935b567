/*
 * Fills the activity's three bound view fields from its layout and clears them again. bind looks
 * up each id with findRequiredView, and castView converts the view to the field's declared type.
 * The quoted field name is used in ButterKnife's error text. unbind sets the same three fields
 * back to null.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

public class ActivityCommentDetailActivity$$ViewBinder<T extends ActivityCommentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_comment_detail, "field 'rlv_comment_detail'");
    target.rlv_comment_detail = finder.castView(view, R.id.rlv_comment_detail, "field 'rlv_comment_detail'");
    view = finder.findRequiredView(source, R.id.rl_comment_detail, "field 'rl_comment_detail'");
    target.rl_comment_detail = finder.castView(view, R.id.rl_comment_detail, "field 'rl_comment_detail'");
    view = finder.findRequiredView(source, R.id.rl_reply_bottom, "field 'rl_reply_bottom'");
    target.rl_reply_bottom = finder.castView(view, R.id.rl_reply_bottom, "field 'rl_reply_bottom'");
  }

  @Override
  public void unbind(T target) {
    target.rlv_comment_detail = null;
    target.rl_comment_detail = null;
    target.rl_reply_bottom = null;
  }
}
