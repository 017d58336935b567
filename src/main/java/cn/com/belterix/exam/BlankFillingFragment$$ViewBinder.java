/*
 * Binds the views of BlankFillingFragment by id. bind finds each of the seven required views in
 * the source, casts it and stores it in the matching fragment field. unbind sets those same fields
 * back to null. findRequiredView fails when an id is missing, and castView fails on a type
 * mismatch; both name the field in the message.
 */
package cn.com.belterix.exam;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class BlankFillingFragment$$ViewBinder<T extends cn.com.belterix.exam.BlankFillingFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
    // The stub is bound before it is inflated. Once ViewStub.inflate runs, the stub leaves the
    // hierarchy, but this field still refers to it.
    view = finder.findRequiredView(source, R.id.blank_filling_stup, "field 'blankStup'");
    target.blankStup = finder.castView(view, R.id.blank_filling_stup, "field 'blankStup'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field stops the fragment from holding on to its views after unbinding.
    target.pageIndex = null;
    target.qType = null;
    target.qTitle = null;
    target.qStatistic = null;
    target.qAnalysis = null;
    target.qAnswer = null;
    target.blankStup = null;
  }
}
