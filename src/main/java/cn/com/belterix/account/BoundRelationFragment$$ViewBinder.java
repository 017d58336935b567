/*
 * Attaches the five views of a BoundRelationFragment layout to the fragment's annotated fields and
 * clears them again. bind must run before the fragment touches those fields, and unbind drops the
 * view references.
 */
package cn.com.belterix.account;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class BoundRelationFragment$$ViewBinder<T extends BoundRelationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // fails when the view is not of the field's type, so a layout mismatch surfaces here.
    view = finder.findRequiredView(source, R.id.check_father, "field 'fatherCheck'");
    target.fatherCheck = finder.castView(view, R.id.check_father, "field 'fatherCheck'");
    view = finder.findRequiredView(source, R.id.check_mother, "field 'motherCheck'");
    target.motherCheck = finder.castView(view, R.id.check_mother, "field 'motherCheck'");
    view = finder.findRequiredView(source, R.id.ok, "field 'btnPositive'");
    target.btnPositive = finder.castView(view, R.id.ok, "field 'btnPositive'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.childName, "field 'childNameText'");
    target.childNameText = finder.castView(view, R.id.childName, "field 'childNameText'");
  }

  @Override public void unbind(T target) {
    target.fatherCheck = null;
    target.motherCheck = null;
    target.btnPositive = null;
    target.title = null;
    target.childNameText = null;
  }
}
