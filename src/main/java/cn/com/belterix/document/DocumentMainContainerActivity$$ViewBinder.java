/*
 * Copies six views of the DocumentMainContainerActivity layout into its @Bind fields in bind, and
 * nulls the same six in unbind. Each lookup by id in source is required, so a missing view stops
 * binding with a message that names the field.
 */
package cn.com.belterix.document;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentMainContainerActivity$$ViewBinder<T extends cn.com.belterix.document.DocumentMainContainerActivity >
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rl_content'");
    target.rl_content = finder.castView(view, R.id.rl_content, "field 'rl_content'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.widget_header_group, "field 'headerGroup'");
    target.headerGroup = finder.castView(view, R.id.widget_header_group, "field 'headerGroup'");
    view = finder.findRequiredView(source, R.id.sw_box, "field 'swBox'");
    target.swBox = finder.castView(view, R.id.sw_box, "field 'swBox'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_plus, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    // headerTitle is declared as a plain View, so it takes the found view without a cast.
    target.headerTitle = view;
  }

  /**
   * Clears every field set in bind so the activity stops referencing its views.
   */
  @Override public void unbind(T target) {
    target.rl_content = null;
    target.back = null;
    target.headerGroup = null;
    target.swBox = null;
    target.headerOperate = null;
    target.headerTitle = null;
  }
}
