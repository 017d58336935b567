/*
 * Binds SmsSelectionFragment's header, tag-layout and container views by id and wires its two
 * header clicks. bind must run before the fragment touches those fields, and unbind clears them
 * again. The fields are package-visible so this class, in the same package, can assign them
 * directly.
 */
package cn.com.belterix.sms.receiver;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.TagFlowLayout;

public class SmsSelectionFragment$$ViewBinder<T extends SmsSelectionFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout, so every listed view must exist in the inflated layout.
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'titleTv'"), R.id.header_title, "field 'titleTv'");
        // The header_operate view is looked up once and used for both the operateTv field and its
        // click handler.
        View view = (View) finder.findRequiredView(source, R.id.header_operate, "field 'operateTv' and method 'doCallback'");
        target.operateTv = (TextView) finder.castView(view, R.id.header_operate, "field 'operateTv'");
        // DebouncingOnClickListener ignores rapid repeat clicks, so one tap on the confirm header
        // calls doCallback once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doCallback();
            }
        });
        target.levelFl = (TagFlowLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_gv_level, "field 'levelFl'"), R.id.id_gv_level, "field 'levelFl'");
        target.gradeFl = (TagFlowLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_gv_grade, "field 'gradeFl'"), R.id.id_gv_grade, "field 'gradeFl'");
        target.classFl = (TagFlowLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_gv_class, "field 'classFl'"), R.id.id_gv_class, "field 'classFl'");
        target.gradeL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.grade_layout, "field 'gradeL'"), R.id.grade_layout, "field 'gradeL'");
        target.classL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.class_layout, "field 'classL'"), R.id.class_layout, "field 'classL'");
        ((View) finder.findRequiredView(source, R.id.header_back, "method 'onBackPressed'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }

    /**
     * unbind nulls only the view fields. The click listeners set in bind are left on their views.
     */
    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.operateTv = null;
        target.levelFl = null;
        target.gradeFl = null;
        target.classFl = null;
        target.gradeL = null;
        target.classL = null;
    }
}
