/*
 * Binds the edit screen's views to fields of an EditImageActivity and wires its click handlers,
 * then clears those fields again on unbind. bind looks up each id through the finder, casts it to
 * the field's type, and for clickable ids attaches a listener that calls the matching activity
 * method. unbind nulls only the field references, and the click listeners stay attached to the
 * views.
 */
package cn.com.belterix.editimage;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.editimage.view.PaintModeView;

import com.widget.RotateImageView;

public class EditImageActivity$$ViewBinder<T extends EditImageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so an id missing from the layout throws here instead of
   * leaving a null field. The quoted text names the field and method for that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.viewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.work_space, "field 'viewPager'"), R.id.work_space, "field 'viewPager'");
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'title'"), R.id.header_title, "field 'title'");
    // One local is reused for each id that both fills a field and gets a click listener, so the
    // same view instance is cast and wired.
    View view;
    view = (View) finder.findRequiredView(source, R.id.header_operate, "field 'operateText' and method 'onSavePressed'");
    target.operateText = (TextView) finder.castView(view, R.id.header_operate, "field 'operateText'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // previous one, so a quick double tap on save starts only one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSavePressed();
      }
    });
    target.headerView = (View) finder.findRequiredView(source, R.id.header, "field 'headerView'");
    target.penBar = (View) finder.findRequiredView(source, R.id.penBar, "field 'penBar'");
    target.bottomView = (View) finder.findRequiredView(source, R.id.bottom_gallery, "field 'bottomView'");
    view = (View) finder.findRequiredView(source, R.id.paint_thumb, "field 'mPaintModeView' and method 'setStokeWidth'");
    target.mPaintModeView = (PaintModeView) finder.castView(view, R.id.paint_thumb, "field 'mPaintModeView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setStokeWidth();
      }
    });
    target.mColorListView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.paint_color_list, "field 'mColorListView'"), R.id.paint_color_list, "field 'mColorListView'");
    view = (View) finder.findRequiredView(source, R.id.edit, "field 'painEdit' and method 'onEditPressed'");
    target.painEdit = (ImageView) finder.castView(view, R.id.edit, "field 'painEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditPressed();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.eraser, "field 'mEraserView' and method 'onEraserPressed'");
    target.mEraserView = (ImageView) finder.castView(view, R.id.eraser, "field 'mEraserView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEraserPressed();
      }
    });
    target.headerViewLine = (View) finder.findRequiredView(source, R.id.header_view_line, "field 'headerViewLine'");
    // The back button calls the activity's onBackPressed override, which just finishes, so it acts
    // like the system back key.
    view = (View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack' and method 'onBackPressed'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // text_sticker and back_one_step only get listeners and no field, so unbind has nothing to
    // clear for them.
    view = (View) finder.findRequiredView(source, R.id.text_sticker, "method 'onStickerPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStickerPressed();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.back_one_step, "method 'backOneStep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backOneStep();
      }
    });
  }

  /**
   * Clears the twelve view fields set in bind so the activity no longer holds those views.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.title = null;
    target.operateText = null;
    target.headerView = null;
    target.penBar = null;
    target.bottomView = null;
    target.mPaintModeView = null;
    target.mColorListView = null;
    target.painEdit = null;
    target.mEraserView = null;
    target.headerViewLine = null;
    target.headerBack = null;
  }
}
