/*
 * Binds six views of CourseDetailActivity to its package-visible fields and later clears them.
 * bind finds each id with findRequiredView and casts it to the field's type with castView. unbind
 * nulls the same six fields.
 */
package cn.com.belterix.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.HorizonalScrollPager;

public class CourseDetailActivity$$ViewBinder<T extends cn.com.belterix.course.CourseDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each assignment does a lookup and then a cast. The quoted text names the field in the error
    // ButterKnife reports when the view is absent or of the wrong type.
    target.ll_pager_container = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_pager_container, "field 'll_pager_container'"), R.id.ll_pager_container, "field 'll_pager_container'");
    target.pager = (HorizonalScrollPager) finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'pager'"), R.id.pager, "field 'pager'");
    target.tv_course_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_course_name, "field 'tv_course_name'"), R.id.tv_course_name, "field 'tv_course_name'");
    target.tv_course_author = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_course_author, "field 'tv_course_author'"), R.id.tv_course_author, "field 'tv_course_author'");
    target.tv_course_subject = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_course_subject, "field 'tv_course_subject'"), R.id.tv_course_subject, "field 'tv_course_subject'");
    target.widget_header_back = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.widget_header_back, "field 'widget_header_back'"), R.id.widget_header_back, "field 'widget_header_back'");
  }

  @Override
  public void unbind(T target) {
    // This covers the same fields, in the same order, as bind, so that none keeps a view after
    // unbind. A field added to bind needs a matching line here.
    target.ll_pager_container = null;
    target.pager = null;
    target.tv_course_name = null;
    target.tv_course_author = null;
    target.tv_course_subject = null;
    target.widget_header_back = null;
  }
}
