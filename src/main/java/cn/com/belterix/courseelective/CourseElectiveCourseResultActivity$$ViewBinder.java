/*
 * Binds the activity's four view fields to views in its layout by id and casts each to its
 * declared type; unbind sets them back to null. Each lookup is required, so a layout missing any
 * of these ids makes ButterKnife throw at bind time with a message naming the field.
 */
package cn.com.belterix.courseelective;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class CourseElectiveCourseResultActivity$$ViewBinder<T extends CourseElectiveCourseResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.headerBack = (RotateImageView) finder.castView((View) finder.findRequiredView(source, R.id.widget_header_back, "field 'headerBack'"), R.id.widget_header_back, "field 'headerBack'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.widget_header_title, "field 'tvTitle'"), R.id.widget_header_title, "field 'tvTitle'");
        target.lvCourse = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_course, "field 'lvCourse'"), R.id.lv_course, "field 'lvCourse'");
        // The empty view keeps the plain View type, so only the required lookup is done and no
        // cast is needed.
        target.emptyView = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind(T target) {
        target.headerBack = null;
        target.tvTitle = null;
        target.lvCourse = null;
        target.emptyView = null;
    }
}
