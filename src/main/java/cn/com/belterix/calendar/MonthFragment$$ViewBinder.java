/*
 * Looks up fifteen views by resource id in the inflated month layout and stores each in the
 * matching package-visible field of a MonthFragment, then clears those same fields again on
 * unbind. The string passed with each lookup names the target field, and the finder can use it
 * when it reports a lookup or cast failure. bind must run before the fragment touches any of these
 * fields, and unbind releases the references so the views can be collected.
 */
package cn.com.belterix.calendar;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class MonthFragment$$ViewBinder<T extends MonthFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup is required, so the layout must contain every one of these ids; source is
     * whatever root the finder searches, here the fragment's inflated view.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The back header is stored as a plain View, so no castView step is needed, unlike the
        // typed fields below.
        target.backV = (View) finder.findRequiredView(source, R.id.header_back, "field 'backV'");
        // castView checks the found view against the field type (TextView here) using the same id
        // and field description, so a layout whose id points at another widget type fails during
        // binding rather than at first use.
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'title'"), R.id.header_title, "field 'title'");
        target.plusImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.header_plus, "field 'plusImage'"), R.id.header_plus, "field 'plusImage'");
        target.calendarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.calendar_main_title, "field 'calendarTitle'"), R.id.calendar_main_title, "field 'calendarTitle'");
        target.deleteActionBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.calendar_bt_delete, "field 'deleteActionBtn'"), R.id.calendar_bt_delete, "field 'deleteActionBtn'");
        target.addActivityBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.calendar_bt_addact, "field 'addActivityBtn'"), R.id.calendar_bt_addact, "field 'addActivityBtn'");
        target.addTaskBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.calendar_bt_addtask, "field 'addTaskBtn'"), R.id.calendar_bt_addtask, "field 'addTaskBtn'");
        target.refreshActionBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.calendar_bt_reflash, "field 'refreshActionBtn'"), R.id.calendar_bt_reflash, "field 'refreshActionBtn'");
        target.switchActionBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.calendar_bt_choosemenu, "field 'switchActionBtn'"), R.id.calendar_bt_choosemenu, "field 'switchActionBtn'");
        target.preActionBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.calendar_bt_pre, "field 'preActionBtn'"), R.id.calendar_bt_pre, "field 'preActionBtn'");
        target.nextActionBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.calendar_bt_next, "field 'nextActionBtn'"), R.id.calendar_bt_next, "field 'nextActionBtn'");
        target.progress = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.calendar_pb_reflash, "field 'progress'"), R.id.calendar_pb_reflash, "field 'progress'");
        target.mGridView = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.calendar_main_gridview, "field 'mGridView'"), R.id.calendar_main_gridview, "field 'mGridView'");
        target.eventListView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.calendar_main_listview, "field 'eventListView'"), R.id.calendar_main_listview, "field 'eventListView'");
        target.emptyText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'"), R.id.empty_text, "field 'emptyText'");
    }

    /**
     * Sets exactly the fields that bind filled back to null, in the same order, so the fragment
     * holds no view references after its view is torn down.
     */
    @Override
    public void unbind(T target) {
        target.backV = null;
        target.title = null;
        target.plusImage = null;
        target.calendarTitle = null;
        target.deleteActionBtn = null;
        target.addActivityBtn = null;
        target.addTaskBtn = null;
        target.refreshActionBtn = null;
        target.switchActionBtn = null;
        target.preActionBtn = null;
        target.nextActionBtn = null;
        target.progress = null;
        target.mGridView = null;
        target.eventListView = null;
        target.emptyText = null;
    }
}
