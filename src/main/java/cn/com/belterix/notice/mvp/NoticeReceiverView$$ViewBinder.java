/*
 * Binds the fragment's header, list and search views by resource id, casting each one whose field
 * type is narrower than View, and stores them on the target fragment. unbind nulls those same five
 * fields so the fragment stops holding views after they are gone.
 */
package cn.com.belterix.notice.mvp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.SelectorSearchView;

public class NoticeReceiverView$$ViewBinder<T extends NoticeReceiverView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description if the id is missing, so every
        // one of these ids must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
        target.back = view;
        view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
        target.titleTv = (TextView) finder.castView(view, R.id.header_title, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.header_operate, "field 'operateTv'");
        target.operateTv = (TextView) finder.castView(view, R.id.header_operate, "field 'operateTv'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'rv'");
        target.rv = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'rv'");
        view = finder.findRequiredView(source, R.id.search_box, "field 'searchView'");
        target.searchView = (SelectorSearchView) finder.castView(view, R.id.search_box, "field 'searchView'");
    }

    @Override
    public void unbind(T target) {
        // This must clear exactly the fields set in bind; a field assigned there but not here
        // would keep a view alive.
        target.back = null;
        target.titleTv = null;
        target.operateTv = null;
        target.rv = null;
        target.searchView = null;
    }
}
