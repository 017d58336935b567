/*
 * Binds four views from the source into the ViewSoftInput target's fields, looking each up by its
 * id and casting it to the field's type. unbind clears the same four fields, so the target no
 * longer holds the views.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.ChatMsgLinearLayout;

public class ViewSoftInput$$ViewBinder<T extends cn.com.belterix.tweet.ViewSoftInput> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails instead of returning null when the id is absent, and its error names
    // the quoted field. castView then checks that the view fits the field's type.
    target.rootlayout = (ChatMsgLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.soft_input_layout, "field 'rootlayout'"), R.id.soft_input_layout, "field 'rootlayout'");
    target.softbg = (View) finder.findRequiredView(source, R.id.soft_input_view, "field 'softbg'");
    target.llRecorderBox = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.recorder_box, "field 'llRecorderBox'"), R.id.recorder_box, "field 'llRecorderBox'");
    target.ivRecorderBmp = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.recorder_bmp, "field 'ivRecorderBmp'"), R.id.recorder_bmp, "field 'ivRecorderBmp'");
  }

  @Override public void unbind(T target) {
    target.rootlayout = null;
    target.softbg = null;
    target.llRecorderBox = null;
    target.ivRecorderBmp = null;
  }
}
