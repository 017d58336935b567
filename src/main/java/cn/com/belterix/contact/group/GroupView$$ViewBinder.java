/*
 * Binds the five layout views of a GroupView to its fields by resource id through ButterKnife's
 * Finder, and clears the same fields on unbind. The views must already be in the source's
 * hierarchy: findRequiredView fails with the quoted field name when an id is missing, and castView
 * checks each view's type.
 */
package cn.com.belterix.contact.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.SearchListView;

import com.widget.QuickAlphabeticBar;

public class GroupView$$ViewBinder<T extends GroupView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ivLoading = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.loading, "field 'ivLoading'"), R.id.loading, "field 'ivLoading'");
    target.lvContact = (SearchListView) finder.castView((View) finder.findRequiredView(source, R.id.view_group_contact_list, "field 'lvContact'"), R.id.view_group_contact_list, "field 'lvContact'");
    target.qabContact = (QuickAlphabeticBar) finder.castView((View) finder.findRequiredView(source, R.id.view_group_fast_scroller, "field 'qabContact'"), R.id.view_group_fast_scroller, "field 'qabContact'");
    target.tvLetterCard = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_group_letter_card, "field 'tvLetterCard'"), R.id.view_group_letter_card, "field 'tvLetterCard'");
    target.llTitle = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_group_title_bar, "field 'llTitle'"), R.id.view_group_title_bar, "field 'llTitle'");
  }

  /**
   * Nulls exactly the fields that bind set, so the target stops holding its views; any use of them
   * afterwards throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.ivLoading = null;
    target.lvContact = null;
    target.qabContact = null;
    target.tvLetterCard = null;
    target.llTitle = null;
  }
}
