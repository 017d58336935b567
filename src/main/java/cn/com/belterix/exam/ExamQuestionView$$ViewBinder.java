/*
 * Binds the exam screen's fields to views looked up by id. bind fetches the title TextView and the
 * ViewPager from the source with findRequiredView and casts each into the target's field, and
 * unbind sets both fields back to null so the target no longer holds those views.
 */
package cn.com.belterix.exam;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ExamQuestionView$$ViewBinder<T extends ExamQuestionView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvExamName, "field 'tvExamName'");
    target.tvExamName = finder.castView(view, R.id.tvExamName, "field 'tvExamName'");
    view = finder.findRequiredView(source, R.id.pager, "field 'examPager'");
    target.examPager = finder.castView(view, R.id.pager, "field 'examPager'");
  }

  @Override public void unbind(T target) {
    target.tvExamName = null;
    target.examPager = null;
  }
}
