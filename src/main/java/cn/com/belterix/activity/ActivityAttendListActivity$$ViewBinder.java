/*
 * Binds the attendee list view and the empty-state layout to the activity's fields by id, and
 * nulls both fields again on unbind.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

public class ActivityAttendListActivity$$ViewBinder<T extends ActivityAttendListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name when the layout lacks this id, so a
        // renamed layout id breaks binding at startup.
        view = (View) finder.findRequiredView(source, R.id.rlv_attend_list, "field 'rlv_attend_list'");
        target.rlv_attend_list = (RefreshListView) finder.castView(view, R.id.rlv_attend_list, "field 'rlv_attend_list'");
        view = (View) finder.findRequiredView(source, R.id.layout_no_data, "field 'layout_no_data'");
        target.layout_no_data = (LinearLayout) finder.castView(view, R.id.layout_no_data, "field 'layout_no_data'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views after unbinding.
        target.rlv_attend_list = null;
        target.layout_no_data = null;

    }
}
