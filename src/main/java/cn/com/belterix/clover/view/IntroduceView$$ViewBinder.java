/*
 * Copies IntroduceView's pager and dot-row views out of the inflated layout into its fields by id,
 * and nulls those fields on unbind.
 */
package cn.com.belterix.clover.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class IntroduceView$$ViewBinder<T extends IntroduceView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is missing and castView checks the widget type, so
        // the layout must hold both ids with these types.
        target.viewpager = (ViewPager) finder.castView((View) finder.findRequiredView(
                source, R.id.view_introduce_viewpage, "field 'viewpager'"), R.id.view_introduce_viewpage, "field 'viewpager'");
        target.llDots = (LinearLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.view_introduce_ll, "field 'llDots'"), R.id.view_introduce_ll, "field 'llDots'");
    }

    @Override
    public void unbind(T target) {
        target.viewpager = null;
        target.llDots = null;
    }
}
