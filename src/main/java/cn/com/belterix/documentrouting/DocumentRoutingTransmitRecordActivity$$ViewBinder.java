/*
 * Binds the five views the record screen needs, looking each up by id in the inflated layout,
 * casting it and storing it in the activity's package-visible field. unbind clears the same
 * fields. bind has to run after the layout is set and before any of these fields are read.
 */
package cn.com.belterix.documentrouting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentRoutingTransmitRecordActivity$$ViewBinder<T extends cn.com.belterix.documentrouting.DocumentRoutingTransmitRecordActivity>
        extends Object implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent from the
        // layout. castView also reports that description if the view is not the expected type, so
        // a layout mismatch shows up at bind time rather than later.
        target.headerBack = (com.widget.RotateImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'");

        target.tvTitle = (android.widget.TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'"), R.id.header_title, "field 'tvTitle'");

        target.mPager = (android.support.v4.view.ViewPager) finder.castView(
                (View) finder.findRequiredView(source, R.id.viewpager, "field 'mPager'"), R.id.viewpager, "field 'mPager'");

        target.tvDoRecord = (android.widget.TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_do_record, "field 'tvDoRecord'"), R.id.tv_do_record, "field 'tvDoRecord'");

        target.tvZhihuiRecord = (android.widget.TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_zhihui_record, "field 'tvZhihuiRecord'"), R.id.tv_zhihui_record, "field 'tvZhihuiRecord'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field bound above drops the activity's references to its views; any field
        // bound later must also be cleared here.
        target.headerBack = null;
        target.tvTitle = null;
        target.mPager = null;
        target.tvDoRecord = null;
        target.tvZhihuiRecord = null;

    }
}
