/*
 * Butter Knife binder for the return-step screen. bind finds the header back, header action,
 * header title and list views by id in source and assigns them to the target's fields, failing
 * with the quoted field name when a required view is absent. unbind sets those fields to null so
 * the activity stops holding the views.
 */
package cn.com.belterix.documentrouting.widget;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentTuihuiHuanjieAcivity$$ViewBinder<T extends DocumentTuihuiHuanjieAcivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.headerBack = (RotateImageView) finder.castView((View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'");
    target.headerOperate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'"), R.id.header_operate, "field 'headerOperate'");
    target.headerTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    target.listview = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'listview'"), R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerOperate = null;
    target.headerTitle = null;
    target.listview = null;
  }
}
