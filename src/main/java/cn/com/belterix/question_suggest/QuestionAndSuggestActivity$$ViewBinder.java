/*
 * Fills the six view fields of QuestionAndSuggestActivity from the given source. Each id is looked
 * up as a required view, cast to the field's type and assigned, and unbind sets all six back to
 * null. The quoted text names the field in the error reported when a view is missing or has the
 * wrong type.
 */
package cn.com.belterix.question_suggest;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class QuestionAndSuggestActivity$$ViewBinder<T extends QuestionAndSuggestActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is independent, but a missing id stops binding at that field.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.<ViewPager>castView(view, R.id.viewpager, "field 'mPager'");

    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = finder.<TextView>castView(view, R.id.tv_question, "field 'tvQuestion'");

    view = finder.findRequiredView(source, R.id.tv_suggest, "field 'tvSuggest'");
    target.tvSuggest = finder.<TextView>castView(view, R.id.tv_suggest, "field 'tvSuggest'");

    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.<RotateImageView>castView(view, R.id.header_back, "field 'headerBack'");

    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.<TextView>castView(view, R.id.header_title, "field 'headerTitle'");

    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.<TextView>castView(view, R.id.header_operate, "field 'headerOperate'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields releases the views once the activity no longer uses them.
    target.mPager = null;
    target.tvQuestion = null;
    target.tvSuggest = null;
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
  }
}
