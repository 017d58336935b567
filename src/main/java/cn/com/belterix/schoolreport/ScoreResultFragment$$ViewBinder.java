/*
 * Binds the views of a ScoreResultFragment to its package-visible fields and clears them again.
 * bind looks up each view by id in source through the ButterKnife Finder, casts it to the field's
 * type and assigns it. unbind sets the same five fields back to null, so the fragment stops
 * holding those views.
 */
package cn.com.belterix.schoolreport;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ScoreResultFragment$$ViewBinder<T extends cn.com.belterix.schoolreport.ScoreResultFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is not in source, and castView fails when the view
        // has the wrong type; the quoted field name appears in that error.
        target.switcher = (ViewSwitcher) finder.castView((View) finder.findRequiredView(source,
                R.id.switcher, "field 'switcher'"), R.id.switcher, "field 'switcher'");
        // noScoreTips is kept as a plain View, so it needs no cast.
        target.noScoreTips = finder.findRequiredView(source, R.id.no_score, "field 'noScoreTips'");
        target.scoreName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.score_name,
                "field 'scoreName'"), R.id.score_name, "field 'scoreName'");
        target.scoreType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.score_type,
                "field 'scoreType'"), R.id.score_type, "field 'scoreType'");
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title,
                "field 'title'"), R.id.header_title, "field 'title'");
    }

    @Override
    public void unbind(T target) {
        target.switcher = null;
        target.noScoreTips = null;
        target.scoreName = null;
        target.scoreType = null;
        target.title = null;
    }
}
