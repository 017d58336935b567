/*
 * Binds the views of a course-details layout into the fields of a CourseDetailsFragment and
 * releases them again. bind looks up twelve required views by id in the source and assigns each to
 * its matching field on the target. unbind clears the same twelve fields.
 */
package cn.com.belterix.xiaona;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class CourseDetailsFragment$$ViewBinder<T extends CourseDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup passes a description naming the field, which the finder uses in its error if the
    // id is missing from the source or the view has the wrong type.
    View view;
    view = finder.findRequiredView(source, R.id.play, "field 'playAction'");
    target.playAction = finder.castView(view, R.id.play, "field 'playAction'");

    view = finder.findRequiredView(source, R.id.record, "field 'recordAction'");
    target.recordAction = finder.castView(view, R.id.record, "field 'recordAction'");

    view = finder.findRequiredView(source, R.id.menu_text, "field 'menuAction'");
    target.menuAction = finder.castView(view, R.id.menu_text, "field 'menuAction'");

    view = finder.findRequiredView(source, R.id.menu_icon, "field 'menuIcon'");
    target.menuIcon = finder.castView(view, R.id.menu_icon, "field 'menuIcon'");

    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");

    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");

    view = finder.findRequiredView(source, R.id.header_back, "field 'backV'");
    // backV is declared as a plain View, so it is assigned without a cast; line below is handled
    // the same way.
    target.backV = view;

    view = finder.findRequiredView(source, R.id.play_seekbar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.play_seekbar, "field 'seekBar'");

    view = finder.findRequiredView(source, R.id.remain, "field 'remain'");
    target.remain = finder.castView(view, R.id.remain, "field 'remain'");

    view = finder.findRequiredView(source, R.id.past, "field 'past'");
    target.past = finder.castView(view, R.id.past, "field 'past'");

    view = finder.findRequiredView(source, R.id.repeat_list, "field 'repeatList'");
    target.repeatList = finder.castView(view, R.id.repeat_list, "field 'repeatList'");

    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the fragment's references to the view tree, so the views are
    // not kept alive after the view is gone.
    target.playAction = null;
    target.recordAction = null;
    target.menuAction = null;
    target.menuIcon = null;
    target.content = null;
    target.titleTv = null;
    target.backV = null;
    target.seekBar = null;
    target.remain = null;
    target.past = null;
    target.repeatList = null;
    target.line = null;
  }
}
