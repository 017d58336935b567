/*
 * Generated ButterKnife binder that looks up the required R.id.enter_activeness_tv view in the
 * source, casts it to TextView for ActivenessActivityRulesView.enter_activeness_tv, and sets that
 * field back to null on unbind.
 */
package cn.com.belterix.classcenter.active;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ActivenessActivityRulesView$$ViewBinder<T extends ActivenessActivityRulesView> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.enter_activeness_tv, "field 'enter_activeness_tv'");
        target.enter_activeness_tv = finder.castView(view, R.id.enter_activeness_tv, "field 'enter_activeness_tv'");
    }

    @Override public void unbind(T target) {
        target.enter_activeness_tv = null;
    }
}
