/*
 * Connects the essay-question layout's views to the fragment's fields and releases them again.
 * bind looks up each of seven ids in the source, casts the view to the field's type and assigns
 * it. The quoted field name is what ButterKnife reports when a required id is missing. unbind sets
 * the same seven fields back to null, so the fragment must not use them until bind runs again.
 */
package cn.com.belterix.exam;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class EssayQuestionFragment$$ViewBinder<T extends EssayQuestionFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_index_text, "field 'pageIndex'");
    target.pageIndex = finder.castView(view, R.id.page_index_text, "field 'pageIndex'");
    view = finder.findRequiredView(source, R.id.question_type, "field 'qType'");
    target.qType = finder.castView(view, R.id.question_type, "field 'qType'");
    view = finder.findRequiredView(source, R.id.question_title, "field 'qTitle'");
    target.qTitle = finder.castView(view, R.id.question_title, "field 'qTitle'");
    view = finder.findRequiredView(source, R.id.question_statistic, "field 'qStatistic'");
    target.qStatistic = finder.castView(view, R.id.question_statistic, "field 'qStatistic'");
    view = finder.findRequiredView(source, R.id.question_analysis, "field 'qAnalysis'");
    target.qAnalysis = finder.castView(view, R.id.question_analysis, "field 'qAnalysis'");
    view = finder.findRequiredView(source, R.id.question_answer, "field 'qAnswer'");
    target.qAnswer = finder.castView(view, R.id.question_answer, "field 'qAnswer'");
    // The stub is bound as a ViewStub; the fragment inflates it later to reach the answer input.
    view = finder.findRequiredView(source, R.id.essay_stup, "field 'essayStup'");
    target.essayStup = finder.castView(view, R.id.essay_stup, "field 'essayStup'");
  }

  @Override public void unbind(T target) {
    target.pageIndex = null;
    target.qType = null;
    target.qTitle = null;
    target.qStatistic = null;
    target.qAnalysis = null;
    target.qAnswer = null;
    target.essayStup = null;
  }
}
