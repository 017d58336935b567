/*
 * Copies JoinSchoolView's remark text, school list and search box out of the inflated layout into
 * its fields by id, and nulls those fields on unbind.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.widget.xlistview.IXListView;

public class JoinSchoolView$$ViewBinder<T extends JoinSchoolView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup throws if its id is missing, so the bound layout must contain all three ids;
        // castView also checks each widget type.
        target.mRemark = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.join_school_remark, "field 'mRemark'"), R.id.join_school_remark, "field 'mRemark'");
        target.mListview = (IXListView) finder.castView((View) finder.findRequiredView(
                source, R.id.list_view, "field 'mListview'"), R.id.list_view, "field 'mListview'");
        target.mSearchView = (FleafSearchView) finder.castView((View) finder.findRequiredView(
                source, R.id.search_view, "field 'mSearchView'"), R.id.search_view, "field 'mSearchView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling drops the references so the views are not held once the target stops using them.
        target.mRemark = null;
        target.mListview = null;
        target.mSearchView = null;
    }
}
