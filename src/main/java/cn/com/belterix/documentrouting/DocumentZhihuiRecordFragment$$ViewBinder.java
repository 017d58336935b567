/*
 * Binds the fragment's list view and empty-state view into its fields when bind is called, and
 * clears both fields on unbind so the fragment keeps no view references after that call.
 */
package cn.com.belterix.documentrouting;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentZhihuiRecordFragment$$ViewBinder<T extends DocumentZhihuiRecordFragment>
        implements ButterKnife.ViewBinder<T> {
    public DocumentZhihuiRecordFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // If either id is absent from the source, the finder fails and quotes the field
        // description given here.
        target.lvTransmit = (ListView)finder.castView((View)finder.findRequiredView(source,
             R.id.lv_transmit,
             "field 'lvTransmit'"), R.id.lv_transmit, "field 'lvTransmit'");
        target.empty_view = (View)finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    }

    @Override
    public void unbind(T target) {
        target.lvTransmit = null;
        target.empty_view = null;
    }
}
