/*
 * Binds the share-detail screen's views to the activity's annotated fields, wires the cancel-share
 * button, and clears those fields again in unbind. bind looks up each view by resource id in
 * source through the finder and casts it to the field's type. viewEmpty and ll_bottom are kept as
 * plain View with no cast. unbind should run once the activity is done with its views, so the
 * fields stop holding them.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.RotateImageView;

public class EduDiskShareDetailActivity$$ViewBinder<T extends EduDiskShareDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the layout, and the quoted description names
   * the field in that failure, so each text should match the field it fills.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'headerTvBack'");
    target.headerTvBack = finder.castView(view, R.id.tv_back, "field 'headerTvBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_plus, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerTvOperate'");
    target.headerTvOperate = finder.castView(view, R.id.header_operate, "field 'headerTvOperate'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.viewEmpty = view;
    // This view is both stored and given a click handler, so its description names the field and
    // the cancelShare method.
    view = finder.findRequiredView(source, R.id.tv_cancel_share, "field 'tv_cancel_share' and method 'cancelShare'");
    target.tv_cancel_share = finder.castView(view, R.id.tv_cancel_share, "field 'tv_cancel_share'");
    // The debouncing listener ignores clicks that arrive right after one it has already handled,
    // so a quick double tap starts one cancelShare, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelShare();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_bottom = view;
    view = finder.findRequiredView(source, R.id.iv_file_icon, "field 'ivFileIcon'");
    target.ivFileIcon = finder.castView(view, R.id.iv_file_icon, "field 'ivFileIcon'");
    view = finder.findRequiredView(source, R.id.tv_file_name, "field 'tvFileName'");
    target.tvFileName = finder.castView(view, R.id.tv_file_name, "field 'tvFileName'");
    view = finder.findRequiredView(source, R.id.tv_file_time, "field 'tvFileTime'");
    target.tvFileTime = finder.castView(view, R.id.tv_file_time, "field 'tvFileTime'");
    view = finder.findRequiredView(source, R.id.tv_file_size, "field 'tvFileSize'");
    target.tvFileSize = finder.castView(view, R.id.tv_file_size, "field 'tvFileSize'");
  }

  /**
   * Only the fields set in bind are nulled here; the click listener stays on the view itself.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTvBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.headerTvOperate = null;
    target.listView = null;
    target.viewEmpty = null;
    target.tv_cancel_share = null;
    target.ll_bottom = null;
    target.ivFileIcon = null;
    target.tvFileName = null;
    target.tvFileTime = null;
    target.tvFileSize = null;
  }
}
