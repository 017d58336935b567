/*
 * Connects the share activity's annotated view fields to the views in its inflated layout and
 * releases them again. bind looks up each of the ten fields by resource id, casts it to the
 * field's type and assigns it straight to the target. This works because those fields are
 * package-visible in the same package. unbind sets the same ten fields back to null.
 */
package com.iflytek.eclass.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.emoji.EmojiEditTextView;

public class StandardShareToTrendsActivity$$ViewBinder<T extends com.iflytek.eclass.views.StandardShareToTrendsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with a message naming the field whenever its id is missing from the
   * layout. castView does the same when the view has the wrong type. A renamed or removed layout
   * id therefore stops binding at once rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.receiversChooseLayout = (RelativeLayout) finder.castView(finder.<View>findRequiredView(source, R.id.receiver_choose, "field 'receiversChooseLayout'"), R.id.receiver_choose, "field 'receiversChooseLayout'");
    target.selectedTextView = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.post_selected, "field 'selectedTextView'"), R.id.post_selected, "field 'selectedTextView'");
    target.mContentEdit = (EmojiEditTextView) finder.castView(finder.<View>findRequiredView(source, R.id.post_description, "field 'mContentEdit'"), R.id.post_description, "field 'mContentEdit'");
    target.post_scroll = (LinearLayout) finder.castView(finder.<View>findRequiredView(source, R.id.post_scroll, "field 'post_scroll'"), R.id.post_scroll, "field 'post_scroll'");
    target.sureBtn = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.sure, "field 'sureBtn'"), R.id.sure, "field 'sureBtn'");
    target.back = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.back, "field 'back'"), R.id.back, "field 'back'");
    target.ll_attach = (LinearLayout) finder.castView(finder.<View>findRequiredView(source, R.id.ll_attach, "field 'll_attach'"), R.id.ll_attach, "field 'll_attach'");
    target.attach_name = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.attach_name, "field 'attach_name'"), R.id.attach_name, "field 'attach_name'");
    target.attach_size = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.attach_size, "field 'attach_size'"), R.id.attach_size, "field 'attach_size'");
    target.imgAttachType = (ImageView) finder.castView(finder.<View>findRequiredView(source, R.id.attach_type, "field 'imgAttachType'"), R.id.attach_type, "field 'imgAttachType'");
  }

  /**
   * Clears every bound reference so the activity no longer holds views after unbinding. A field
   * added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.receiversChooseLayout = null;
    target.selectedTextView = null;
    target.mContentEdit = null;
    target.post_scroll = null;
    target.sureBtn = null;
    target.back = null;
    target.ll_attach = null;
    target.attach_name = null;
    target.attach_size = null;
    target.imgAttachType = null;
  }
}
