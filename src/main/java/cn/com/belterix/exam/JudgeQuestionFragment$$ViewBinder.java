/*
 * Binds the seven views that JudgeQuestionFragment uses into its fields, and clears them again.
 * bind finds each view by resource id through the ButterKnife Finder, which throws with the given
 * field description if the id is absent from the layout. It then casts the view to the field's
 * declared type. unbind sets the same fields to null so the fragment keeps no view references.
 * bind must run before any code reads these fields.
 */
package cn.com.belterix.exam;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class JudgeQuestionFragment$$ViewBinder<T extends cn.com.belterix.exam.JudgeQuestionFragment> implements ButterKnife.ViewBinder<T>
{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: findRequiredView locates the view, and castView converts it to
    // the field's type. Both steps name the field in their error message.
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
    // The ViewStub itself is bound, not its content. The fragment inflates it later and looks up
    // the inflated views by id.
    view = finder.findRequiredView(source, R.id.judge_stup, "field 'judgeStup'");
    target.judgeStup = finder.castView(view, R.id.judge_stup, "field 'judgeStup'");
  }

  /**
   * Nulls exactly the fields that bind set. Any field added to bind must also be cleared here.
   */
  @Override public void unbind(final T target) {
    target.pageIndex = null;
    target.qType = null;
    target.qTitle = null;
    target.qStatistic = null;
    target.qAnalysis = null;
    target.qAnswer = null;
    target.judgeStup = null;
  }
}
