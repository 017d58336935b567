/*
 * Generated ButterKnife binder that fills the fragment's view fields from a root source and clears
 * them again.
 */
package cn.com.belterix.notice;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.SelectorSearchView;

public class SNoticeReceiversFragment$$ViewBinder<T extends SNoticeReceiversFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by resource id through the finder and, where needed, cast to its
   * declared type; the quoted field names appear in the error the finder reports when a required
   * view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.lvContent = (ExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'lvContent'"), R.id.listview, "field 'lvContent'");
    target.back = (View) finder.findRequiredView(source, R.id.header_back, "field 'back'");
    target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'titleTv'"), R.id.header_title, "field 'titleTv'");
    target.operateTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_operate, "field 'operateTv'"), R.id.header_operate, "field 'operateTv'");
    target.searchView = (SelectorSearchView) finder.castView((View) finder.findRequiredView(source, R.id.search_box, "field 'searchView'"), R.id.search_box, "field 'searchView'");
  }

  /**
   * Nulls every bound field so the fragment stops holding views once they are released.
   */
  @Override public void unbind(T target) {
    target.lvContent = null;
    target.back = null;
    target.titleTv = null;
    target.operateTv = null;
    target.searchView = null;
  }
}
