/*
 * Binds and releases the four filter grids of ActivitySiftActivity. bind looks up each required
 * view in source by id and casts it into the matching field of the target. unbind nulls the same
 * four fields so the views are no longer held.
 */
package cn.com.belterix.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.elrazo.multiselectalbum.NoScrollGridView;

public class ActivitySiftActivity$$ViewBinder<T extends cn.com.belterix.activity.ActivitySiftActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails for any id missing from source, and the quoted field name is what that
   * failure reports.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.gvAboutMe = (NoScrollGridView) finder.castView((View) finder.findRequiredView(source, R.id.gv_about_me, "field 'gvAboutMe'"), R.id.gv_about_me, "field 'gvAboutMe'");
    target.gvAboutRanking = (NoScrollGridView) finder.castView((View) finder.findRequiredView(source, R.id.gv_about_ranking, "field 'gvAboutRanking'"), R.id.gv_about_ranking, "field 'gvAboutRanking'");
    target.gvAboutTime = (NoScrollGridView) finder.castView((View) finder.findRequiredView(source, R.id.gv_about_time, "field 'gvAboutTime'"), R.id.gv_about_time, "field 'gvAboutTime'");
    target.gvAboutStatus = (NoScrollGridView) finder.castView((View) finder.findRequiredView(source, R.id.gv_about_status, "field 'gvAboutStatus'"), R.id.gv_about_status, "field 'gvAboutStatus'");
  }

  @Override public void unbind(T target) {
    target.gvAboutMe = null;
    target.gvAboutRanking = null;
    target.gvAboutTime = null;
    target.gvAboutStatus = null;
  }
}
