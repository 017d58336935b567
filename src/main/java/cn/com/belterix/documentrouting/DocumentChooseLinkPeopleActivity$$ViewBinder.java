/*
 * Looks up each required view of the link-and-handler chooser screen by its resource ID, casts it
 * to the field's widget type and stores it on the target activity, then clears those same twelve
 * fields on unbind. bind must run after the layout exists in the source, because each lookup is
 * required and the finder fails when a view is absent. unbind drops the references so the views
 * can be released with the screen.
 */
package cn.com.belterix.documentrouting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentChooseLinkPeopleActivity$$ViewBinder<T extends DocumentChooseLinkPeopleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description passed with each ID only labels the field in the finder's error
   * messages. The single view variable is reused for every lookup and is then cast into its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = (TextView) finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
    // This ID comes from the design support library's R, not the app's, so the layout must hold a
    // view carrying that library ID for the required lookup to succeed.
    view = finder.findRequiredView(source, android.support.design.R.id.search_src_text, "field 'searchSrcText'");
    target.searchSrcText = (EditText) finder.castView(view, android.support.design.R.id.search_src_text, "field 'searchSrcText'");
    view = finder.findRequiredView(source, R.id.search_clear_button, "field 'searchClearButton'");
    target.searchClearButton = (ImageView) finder.castView(view, R.id.search_clear_button, "field 'searchClearButton'");
    view = finder.findRequiredView(source, R.id.tv_select_people, "field 'tvSelectPeople'");
    target.tvSelectPeople = (TextView) finder.castView(view, R.id.tv_select_people, "field 'tvSelectPeople'");
    view = finder.findRequiredView(source, R.id.tv_select_school, "field 'tvSelectSchool'");
    target.tvSelectSchool = (TextView) finder.castView(view, R.id.tv_select_school, "field 'tvSelectSchool'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.tv_switch_people, "field 'tvSwitchPeople'");
    target.tvSwitchPeople = (TextView) finder.castView(view, R.id.tv_switch_people, "field 'tvSwitchPeople'");
    view = finder.findRequiredView(source, R.id.tv_choose_all, "field 'tvChooseAll'");
    target.tvChooseAll = (TextView) finder.castView(view, R.id.tv_choose_all, "field 'tvChooseAll'");
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'ivClear'");
    target.ivClear = (ImageView) finder.castView(view, R.id.iv_clear, "field 'ivClear'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order. The activity's click and text
   * handlers read these fields, so they must not run after this.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerOperate = null;
    target.headerTitle = null;
    target.listview = null;
    target.searchSrcText = null;
    target.searchClearButton = null;
    target.tvSelectPeople = null;
    target.tvSelectSchool = null;
    target.viewpager = null;
    target.tvSwitchPeople = null;
    target.tvChooseAll = null;
    target.ivClear = null;
  }
}
