/*
 * Binds the receiver screen's views by id. bind looks up the class list, the select-all checkbox
 * and the select-all row in the source, then casts each into the matching target field;
 * findRequiredView fails with the quoted field name when an id is missing. unbind nulls the same
 * three fields.
 */
package cn.com.belterix.homework.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class HomeWorkReceiverActivity$$ViewBinder<T extends cn.com.belterix.homework.ui.HomeWorkReceiverActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.classes_list, "field 'classesList'");
    target.classesList = finder.castView(view, R.id.classes_list, "field 'classesList'");
    view = finder.findRequiredView(source, R.id.all_receiver_checkbox, "field 'allReceiverCkb'");
    target.allReceiverCkb = finder.castView(view, R.id.all_receiver_checkbox, "field 'allReceiverCkb'");
    view = finder.findRequiredView(source, R.id.ll_choose_all, "field 'chooseAllLL'");
    target.chooseAllLL = finder.castView(view, R.id.ll_choose_all, "field 'chooseAllLL'");
  }

  @Override public void unbind(T target) {
    target.classesList = null;
    target.allReceiverCkb = null;
    target.chooseAllLL = null;
  }
}
