/*
 * Binds the class-code screen's views to their `ClassesCodeActivity` fields, and clears them
 * again. `bind` resolves each view by resource id from the given source and stores it in the
 * target's package-visible field. `unbind` nulls the same thirteen fields. So any field added to
 * the activity with `@Bind` must appear in both methods, or it either stays null or keeps a
 * reference after unbinding.
 */
package cn.com.belterix.classcenter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * Generic over `T` so that subclasses of the activity can reuse these bindings, since their
 * inherited fields are the same.
 */
public class ClassesCodeActivity$$ViewBinder<T extends ClassesCodeActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * `findRequiredView` fails with the quoted field description when an id is absent from the
   * layout. `castView` adds the typed cast for `ViewPager`, `ImageView` and `TextView` targets.
   * Plain `View` fields skip that cast.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.parent_layout = (View) finder.findRequiredView(source, R.id.parent_layout, "field 'parent_layout'");
    target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'"), R.id.mViewPager, "field 'mViewPager'");
    target.btnLeftSlide = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.btnLeftSlide, "field 'btnLeftSlide'"), R.id.btnLeftSlide, "field 'btnLeftSlide'");
    target.btnRightSlide = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.btnRightSlide, "field 'btnRightSlide'"), R.id.btnRightSlide, "field 'btnRightSlide'");
    target.view_load_fail = (View) finder.findRequiredView(source, R.id.view_load_fail, "field 'view_load_fail'");
    target.classNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.className, "field 'classNameTv'"), R.id.className, "field 'classNameTv'");
    target.directorNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.directorName, "field 'directorNameTv'"), R.id.directorName, "field 'directorNameTv'");
    target.classCodeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.classCode, "field 'classCodeTv'"), R.id.classCode, "field 'classCodeTv'");
    target.classMembersTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.classMembers, "field 'classMembersTv'"), R.id.classMembers, "field 'classMembersTv'");
    target.navTextTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.navText, "field 'navTextTv'"), R.id.navText, "field 'navTextTv'");
    target.joinClassTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.joinClass, "field 'joinClassTv'"), R.id.joinClass, "field 'joinClassTv'");
    target.createClassTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.createClass, "field 'createClassTv'"), R.id.createClass, "field 'createClassTv'");
    target.bLinear = (View) finder.findRequiredView(source, R.id.b_linear, "field 'bLinear'");
  }

  /**
   * Must null exactly the fields that `bind` set, so the activity holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.parent_layout = null;
    target.mViewPager = null;
    target.btnLeftSlide = null;
    target.btnRightSlide = null;
    target.view_load_fail = null;
    target.classNameTv = null;
    target.directorNameTv = null;
    target.classCodeTv = null;
    target.classMembersTv = null;
    target.navTextTv = null;
    target.joinClassTv = null;
    target.createClassTv = null;
    target.bLinear = null;
  }
}
