/*
 * Copies the fragment's three bound views out of its inflated layout and releases them again. bind
 * looks up each required view by id and casts it into the target field. unbind sets all three
 * fields to null.
 */
package cn.com.belterix.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class RecentMessageFragment$$ViewBinder<T extends RecentMessageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
        target.emptyText = finder.castView(view, R.id.empty_text, "field 'emptyText'");
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
        // header_view_line is declared as a plain View, so it is stored without a cast.
        view = finder.findRequiredView(source, R.id.header_view_line, "field 'header_view_line'");
        target.header_view_line = view;
    }

    @Override
    public void unbind(T target) {
        target.emptyText = null;
        target.mListView = null;
        target.header_view_line = null;
    }
}
