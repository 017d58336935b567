/*
 * Copies views from a layout source into the eight annotated fields of a
 * DocumentXwConfigsActivity, and clears them again. bind looks up each id through the finder and
 * casts the view to the field's type. unbind nulls the same eight fields so the activity stops
 * holding the views.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollListView;

import com.elrazo.multiselectalbum.NoScrollGridView;
import com.widget.RotateImageView;

public class DocumentXwConfigsActivity$$ViewBinder<T extends DocumentXwConfigsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted field description lets a failed lookup or cast name the field. castView repeats
    // the id and the description for the cast error.
    target.headerBack = finder.castView((View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'");
    target.headerTitle = finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    target.headerOperate = finder.castView((View) finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'"), R.id.header_operate, "field 'headerOperate'");
    target.gvMj = finder.castView((View) finder.findRequiredView(source, R.id.gv_mj, "field 'gvMj'"), R.id.gv_mj, "field 'gvMj'");
    target.gvJjcd = finder.castView((View) finder.findRequiredView(source, R.id.gv_jjcd, "field 'gvJjcd'"), R.id.gv_jjcd, "field 'gvJjcd'");
    target.lvSplx = finder.castView((View) finder.findRequiredView(source, R.id.lv_splx, "field 'lvSplx'"), R.id.lv_splx, "field 'lvSplx'");
    target.tvPublic = finder.castView((View) finder.findRequiredView(source, R.id.tv_public, "field 'tvPublic'"), R.id.tv_public, "field 'tvPublic'");
    target.gvPublic = finder.castView((View) finder.findRequiredView(source, R.id.gv_public, "field 'gvPublic'"), R.id.gv_public, "field 'gvPublic'");
  }

  @Override
  public void unbind(T target) {
    // unbind must clear exactly the fields that bind sets. A field set in bind but not cleared
    // here keeps its view referenced after unbinding.
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.gvMj = null;
    target.gvJjcd = null;
    target.lvSplx = null;
    target.tvPublic = null;
    target.gvPublic = null;
  }
}
