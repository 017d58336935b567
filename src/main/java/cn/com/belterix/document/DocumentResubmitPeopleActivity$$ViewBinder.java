/*
 * Wires the seven view fields of the forwarding screen to the views in its layout, and clears them
 * again. bind looks up each id in the source through the finder as a required view and casts it to
 * the field's type. unbind sets every one of those fields back to null, so the binder keeps no
 * view references once the screen is torn down.
 */
package cn.com.belterix.document;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentResubmitPeopleActivity$$ViewBinder<T extends DocumentResubmitPeopleActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required, so a layout without one of these ids fails at bind time instead
        // of leaving a null field. The quoted text names the field in that failure.
        target.headerBack = (RotateImageView) finder.castView((View) finder.findRequiredView(source, R.id.header_back,
                "field 'headerBack'"), R.id.header_back, "field 'headerBack'");
        target.headerTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title,
                "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
        target.headerOperate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_operate,
                "field 'headerOperate'"), R.id.header_operate, "field 'headerOperate'");
        target.llMainSend = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_main_send,
                "field 'llMainSend'"), R.id.ll_main_send, "field 'llMainSend'");
        target.tvSendPeople = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_send_people,
                "field 'tvSendPeople'"), R.id.tv_send_people, "field 'tvSendPeople'");
        target.llCopySend = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_copy_send,
                "field 'llCopySend'"), R.id.ll_copy_send, "field 'llCopySend'");
        target.tvCopyPeople = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_copy_people,
                "field 'tvCopyPeople'"), R.id.tv_copy_people, "field 'tvCopyPeople'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the seven fields that bind assigned. A field added to bind must also be
        // nulled here.
        target.headerBack = null;
        target.headerTitle = null;
        target.headerOperate = null;
        target.llMainSend = null;
        target.tvSendPeople = null;
        target.llCopySend = null;
        target.tvCopyPeople = null;
    }
}
