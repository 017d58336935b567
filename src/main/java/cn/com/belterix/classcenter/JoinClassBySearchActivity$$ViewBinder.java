/*
 * Connects the activity's annotated view fields to the views in its inflated layout and clears
 * them again. bind looks up each view by id, casts it to the field's type and stores it on the
 * target; unbind sets the same seven fields back to null, so bind must run before any of them is
 * used.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class JoinClassBySearchActivity$$ViewBinder<T extends cn.com.belterix.classcenter.JoinClassBySearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent, so a layout missing
    // any of these views stops binding at that point.
    view = finder.findRequiredView(source, R.id.join_level_layout, "field 'levelView'");
    target.levelView = finder.castView(view, R.id.join_level_layout, "field 'levelView'");
    view = finder.findRequiredView(source, R.id.join_grade_layout, "field 'gradeView'");
    target.gradeView = finder.castView(view, R.id.join_grade_layout, "field 'gradeView'");
    view = finder.findRequiredView(source, R.id.join_class_layout, "field 'classView'");
    target.classView = finder.castView(view, R.id.join_class_layout, "field 'classView'");
    view = finder.findRequiredView(source, R.id.join_level_tv, "field 'levelTextView'");
    target.levelTextView = finder.castView(view, R.id.join_level_tv, "field 'levelTextView'");
    view = finder.findRequiredView(source, R.id.join_grade_tv, "field 'gradeTextView'");
    target.gradeTextView = finder.castView(view, R.id.join_grade_tv, "field 'gradeTextView'");
    view = finder.findRequiredView(source, R.id.join_class_tv, "field 'classTextView'");
    target.classTextView = finder.castView(view, R.id.join_class_tv, "field 'classTextView'");
    // No cast is needed here because remarkText is declared as a plain View.
    view = finder.findRequiredView(source, R.id.remarkText, "field 'remarkText'");
    target.remarkText = view;
  }

  @Override public void unbind(T target) {
    target.levelView = null;
    target.gradeView = null;
    target.classView = null;
    target.levelTextView = null;
    target.gradeTextView = null;
    target.classTextView = null;
    target.remarkText = null;
  }
}
