/*
 * Binds the nine view fields of a ContactsFragment to views looked up by id under the given
 * source, and clears them again on unbind.
 */
package cn.com.belterix.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.SelectorSearchView;

public class ContactsFragment$$ViewBinder<T extends ContactsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mList'");
    target.mList = finder.castView(view, R.id.listview, "field 'mList'");
    view = finder.findRequiredView(source, R.id.header, "field 'headerViewLayout'");
    target.headerViewLayout = view;
    view = finder.findRequiredView(source, R.id.call, "field 'callText'");
    target.callText = finder.castView(view, R.id.call, "field 'callText'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'backImage'");
    target.backImage = finder.castView(view, R.id.header_back, "field 'backImage'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateText'");
    target.operateText = finder.castView(view, R.id.header_operate, "field 'operateText'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'plusV'");
    target.plusV = finder.castView(view, R.id.header_plus, "field 'plusV'");
    view = finder.findRequiredView(source, R.id.header_view_line, "field 'header_view_line'");
    target.header_view_line = view;
    view = finder.findRequiredView(source, R.id.search_box, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_box, "field 'searchView'");
  }

  @Override
  public void unbind(T target) {
    target.mList = null;
    target.headerViewLayout = null;
    target.callText = null;
    target.backImage = null;
    target.titleText = null;
    target.operateText = null;
    target.plusV = null;
    target.header_view_line = null;
    target.searchView = null;
  }
}
