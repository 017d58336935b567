/*
 * Binds the nine views that MatchingFormatFragment uses into its fields, and clears them again.
 * bind finds each view by resource id through the ButterKnife Finder, which throws with the given
 * field description when the id is absent. castView then converts each view to the field's type.
 * Two of the fields are ViewStubs, bound before inflation, and one is the question's LinearLayout
 * container. unbind nulls every field bind set, so the fragment keeps no view references after its
 * views are released.
 */
package cn.com.belterix.exam;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class MatchingFormatFragment$$ViewBinder<T extends cn.com.belterix.exam.MatchingFormatFragment> implements ButterKnife.ViewBinder<T>
{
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
    // Both stubs are bound as stubs. The fragment inflates matchStup every time and answerStup
    // only when answers are shown.
    view = finder.findRequiredView(source, R.id.match_stup, "field 'matchStup'");
    target.matchStup = finder.castView(view, R.id.match_stup, "field 'matchStup'");
    view = finder.findRequiredView(source, R.id.match_answer_stup, "field 'answerStup'");
    target.answerStup = finder.castView(view, R.id.match_answer_stup, "field 'answerStup'");
    // This binds question_container to the container field. The fragment later uses a local
    // variable with the same name that refers to a different view inside the stub.
    view = finder.findRequiredView(source, R.id.question_container, "field 'container'");
    target.container = finder.castView(view, R.id.question_container, "field 'container'");
  }

  /**
   * Must clear the same fields that bind sets. Any new binding needs a matching null here.
   */
  @Override public void unbind(final T target) {
    target.pageIndex = null;
    target.qType = null;
    target.qTitle = null;
    target.qStatistic = null;
    target.qAnalysis = null;
    target.qAnswer = null;
    target.matchStup = null;
    target.answerStup = null;
    target.container = null;
  }
}
