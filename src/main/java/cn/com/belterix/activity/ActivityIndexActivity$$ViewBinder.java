/*
 * ButterKnife view binder for ActivityIndexActivity: bind looks up five views by id in the given
 * source and stores them in the activity's fields, and unbind clears those same fields.
 * ButterKnife calls these two methods as a pair, so a field added to one must also be added to the
 * other.
 */
package cn.com.belterix.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ActivityIndexActivity$$ViewBinder<T extends ActivityIndexActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with an error if an id is missing from the source, and the quoted
     * field name appears in that error. castView then casts the found view to the type of the
     * field being assigned.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rlv_activity_main, "field 'rlv_activity_main'");
        target.rlv_activity_main = finder.castView(view, R.id.rlv_activity_main, "field 'rlv_activity_main'");
        view = finder.findRequiredView(source, R.id.tv_aboutMe, "field 'tvAboutMe'");
        target.tvAboutMe = finder.castView(view, R.id.tv_aboutMe, "field 'tvAboutMe'");
        view = finder.findRequiredView(source, R.id.tv_aboutRanking, "field 'tvAboutRanking'");
        target.tvAboutRanking = finder.castView(view, R.id.tv_aboutRanking, "field 'tvAboutRanking'");
        view = finder.findRequiredView(source, R.id.tv_aboutTime, "field 'tvAboutTime'");
        target.tvAboutTime = finder.castView(view, R.id.tv_aboutTime, "field 'tvAboutTime'");
        view = finder.findRequiredView(source, R.id.tv_aboutStatus, "field 'tvAboutStatus'");
        target.tvAboutStatus = finder.castView(view, R.id.tv_aboutStatus, "field 'tvAboutStatus'");
    }

    /**
     * Nulls each field that bind set, so the activity no longer holds the views after unbinding.
     */
    @Override public void unbind(T target) {
        target.rlv_activity_main = null;
        target.tvAboutMe = null;
        target.tvAboutRanking = null;
        target.tvAboutTime = null;
        target.tvAboutStatus = null;
    }
}
