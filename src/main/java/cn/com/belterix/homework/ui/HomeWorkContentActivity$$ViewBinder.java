/*
 * Binds five views of an inflated layout onto fields of a HomeWorkContentActivity, and releases
 * them again. Each view is looked up by resource id with findRequiredView, which fails with an
 * error naming the field if the view is absent. It is then cast to the field's type and assigned
 * directly, which is why the target's bound fields are package-private rather than private.
 */
package cn.com.belterix.homework.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

/**
 * 作业内容首页
 */
public class HomeWorkContentActivity$$ViewBinder<T extends HomeWorkContentActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each id lookup is paired with a cast into the matching field; the quoted text only labels
     * the error if that id is missing from the layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = finder.castView(view, R.id.listview, "field 'listview'");
        view = finder.findRequiredView(source, R.id.tv_owner_homework, "field 'btnOwnerHomework'");
        target.btnOwnerHomework = finder.castView(view, R.id.tv_owner_homework, "field 'btnOwnerHomework'");
        view = finder.findRequiredView(source, R.id.tv_owner_becorrected, "field 'btnOwnerBecorrected'");
        target.btnOwnerBecorrected = finder.castView(view, R.id.tv_owner_becorrected, "field 'btnOwnerBecorrected'");
        view = finder.findRequiredView(source, R.id.tv_homework_submit, "field 'btnHomeworkSubmit'");
        target.btnHomeworkSubmit = finder.castView(view, R.id.tv_homework_submit, "field 'btnHomeworkSubmit'");
        view = finder.findRequiredView(source, R.id.rl_bottom_box, "field 'rlBottomBox'");
        target.rlBottomBox = finder.castView(view, R.id.rl_bottom_box, "field 'rlBottomBox'");
    }

    /**
     * Nulls each field that bind assigned, so the target no longer holds those views once it is
     * unbound.
     */
    @Override public void unbind(T target) {
        target.listview = null;
        target.btnOwnerHomework = null;
        target.btnOwnerBecorrected = null;
        target.btnHomeworkSubmit = null;
        target.rlBottomBox = null;
    }
}
