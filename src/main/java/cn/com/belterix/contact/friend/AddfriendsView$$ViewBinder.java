/*
 * Binds the add-friends screen's views to the activity's fields. bind looks up each required view
 * by id in the source and casts it to the field's type. unbind clears the same fields so the
 * target no longer holds the views.
 */
package cn.com.belterix.contact.friend;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;

import com.widget.RotateImageView;

public class AddfriendsView$$ViewBinder<T extends AddfriendsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description naming the field, which ButterKnife puts in its error when
    // the view is absent or cannot be cast.
    view = (View) finder.findRequiredView(source, R.id.widget_header_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.widget_header_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.widget_header_back, "field 'ritBack'");
    target.ritBack = (RotateImageView) finder.castView(view, R.id.widget_header_back, "field 'ritBack'");
    view = (View) finder.findRequiredView(source, R.id.view_contacts_addfriends_list, "field 'lvAddfriends'");
    target.lvAddfriends = (ListView) finder.castView(view, R.id.view_contacts_addfriends_list, "field 'lvAddfriends'");
    view = (View) finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = (FleafSearchView) finder.castView(view, R.id.search, "field 'searchView'");
  }

  /**
   * Clears exactly the four fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ritBack = null;
    target.lvAddfriends = null;
    target.searchView = null;
  }
}
