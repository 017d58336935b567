/*
 * Connects each view field of an ActivityBriefInfoActivity to its view in the layout, and later
 * releases those references. bind looks up eleven ids through ButterKnife's Finder, casts each
 * view to the type of its field and stores it on the target. unbind sets the same eleven fields
 * back to null. The fields handled in both methods must stay in step with the activity's @Bind
 * fields.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.CustomGridView;

/**
 * @Description 注解
 */
public class ActivityBriefInfoActivity$$ViewBinder<T extends ActivityBriefInfoActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Every lookup is required. findRequiredView fails, naming the quoted field, when the source
     * has no view with that id, so a layout missing any of these ids cannot be bound.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each line does the same two steps: find the view by id, then cast it to the field type.
        // The description string only appears in the failure message.
        target.tv_activity_desc_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_activity_desc_title, "field 'tv_activity_desc_title'"), R.id.tv_activity_desc_title, "field 'tv_activity_desc_title'");
        target.iv_activity_desc_details_image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_activity_desc_details_image, "field 'iv_activity_desc_details_image'"), R.id.iv_activity_desc_details_image, "field 'iv_activity_desc_details_image'");
        target.tv_activity_desc_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_activity_desc_name, "field 'tv_activity_desc_name'"), R.id.tv_activity_desc_name, "field 'tv_activity_desc_name'");
        target.tv_activity_desc_time = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_activity_desc_time, "field 'tv_activity_desc_time'"), R.id.tv_activity_desc_time, "field 'tv_activity_desc_time'");
        target.tv_activity_desc_loacation = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_activity_desc_loacation, "field 'tv_activity_desc_loacation'"), R.id.tv_activity_desc_loacation, "field 'tv_activity_desc_loacation'");
        target.tv_activity_desc_desc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_activity_desc_desc, "field 'tv_activity_desc_desc'"), R.id.tv_activity_desc_desc, "field 'tv_activity_desc_desc'");
        target.rl_activity_desc_attends = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_activity_desc_attends, "field 'rl_activity_desc_attends'"), R.id.rl_activity_desc_attends, "field 'rl_activity_desc_attends'");
        target.gv_activity_desc = (CustomGridView) finder.castView((View) finder.findRequiredView(source, R.id.gv_activity_desc, "field 'gv_activity_desc'"), R.id.gv_activity_desc, "field 'gv_activity_desc'");
        target.tv_activity_desc_attends = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_activity_desc_attends, "field 'tv_activity_desc_attends'"), R.id.tv_activity_desc_attends, "field 'tv_activity_desc_attends'");
        // Field names do not always match id names: attachLayout reads R.id.attach_layout and
        // rlActivityAttach reads R.id.rl_activity_attach.
        target.attachLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.attach_layout, "field 'attachLayout'"), R.id.attach_layout, "field 'attachLayout'");
        target.rlActivityAttach = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_activity_attach, "field 'rlActivityAttach'"), R.id.rl_activity_attach, "field 'rlActivityAttach'");
    }

    /**
     * Clears the same fields that bind filled, so the target no longer holds the views. Code that
     * touches these fields after unbind sees null.
     */
    @Override
    public void unbind(T target) {
        target.tv_activity_desc_title = null;
        target.iv_activity_desc_details_image = null;
        target.tv_activity_desc_name = null;
        target.tv_activity_desc_time = null;
        target.tv_activity_desc_loacation = null;
        target.tv_activity_desc_desc = null;
        target.rl_activity_desc_attends = null;
        target.gv_activity_desc = null;
        target.tv_activity_desc_attends = null;
        target.attachLayout = null;
        target.rlActivityAttach = null;
    }
}
