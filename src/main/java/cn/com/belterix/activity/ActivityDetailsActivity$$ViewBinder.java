/*
 * Generated ButterKnife binder for ActivityDetailsActivity: bind looks up the comment list and the
 * join-button row by id in the source and casts them into the target's fields, and unbind clears
 * those fields.
 */
package cn.com.belterix.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ActivityDetailsActivity$$ViewBinder<T extends cn.com.belterix.activity.ActivityDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found and then cast to the field's declared type; the string names the field in
    // any error.
    view = finder.findRequiredView(source, R.id.rlv_activity_comments, "field 'rlv_activity_comments'");
    target.rlv_activity_comments = finder.castView(view, R.id.rlv_activity_comments, "field 'rlv_activity_comments'");
    view = finder.findRequiredView(source, R.id.rl_attend_activity, "field 'rl_attend_activity'");
    target.rl_attend_activity = finder.castView(view, R.id.rl_attend_activity, "field 'rl_attend_activity'");
  }

  @Override
  public void unbind(T target) {
    target.rlv_activity_comments = null;
    target.rl_attend_activity = null;
  }
}
