/*
 * ButterKnife binder that fills ForwardViewActivity's list, title and back views from the inflated
 * layout when bind runs, and nulls the same three fields in unbind.
 */
package cn.com.belterix.chat;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ForwardViewActivity$$ViewBinder<T extends ForwardViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.class_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.class_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    // The back button is stored as a plain View, so unlike the other two fields it needs no
    // castView step.
    view = finder.findRequiredView(source, R.id.header_back, "field 'backV'");
    target.backV = view;
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.titleTv = null;
    target.backV = null;
  }
}
