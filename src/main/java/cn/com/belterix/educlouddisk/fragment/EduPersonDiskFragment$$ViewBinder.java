/*
 * Wires views from a layout source into an EduPersonDiskFragment's fields and hooks click handlers
 * to its actions, in the ButterKnife view-binder style. bind looks up each view by resource id
 * through the Finder, casting it where a specific widget type is needed. For seven of the views it
 * also installs a debounced click listener that calls a fragment method such as showSearchView,
 * upload or deleteAll. unbind clears every field that bind set, so bind must run before the
 * fragment uses those fields.
 */
package cn.com.belterix.educlouddisk.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.RotateImageView;

public class EduPersonDiskFragment$$ViewBinder<T extends EduPersonDiskFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the quoted description when the id is absent from source. A
   * layout missing any of these ids therefore fails the whole binding instead of leaving a field
   * null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for each view that needs both a field and a listener, so the
    // listener is attached to the same instance that is stored in the field.
    View view;
    // This field and several others below take the looked-up view without castView, so no type
    // check against a widget class is done for them.
    target.header_view = finder.findRequiredView(source, R.id.header_view, "field 'header_view'");
    target.searchView = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    // castView converts the found view to the field's widget type and reports the id and field
    // description when the view in the layout is of another class.
    target.headerBack = finder.castView(finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'");
    target.headerTitle = finder.castView(finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    target.headerOperate = finder.castView(finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'"), R.id.header_plus, "field 'headerOperate'");
    target.headerChooseOperate = finder.castView(finder.findRequiredView(source, R.id.header_operate_iv, "field 'headerChooseOperate'"), R.id.header_operate_iv, "field 'headerChooseOperate'");
    target.headerTvBack = finder.castView(finder.findRequiredView(source, R.id.tv_back, "field 'headerTvBack'"), R.id.tv_back, "field 'headerTvBack'");
    target.headerTvOperate = finder.castView(finder.findRequiredView(source, R.id.header_operate, "field 'headerTvOperate'"), R.id.header_operate, "field 'headerTvOperate'");
    target.listView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'");
    target.viewEmpty = finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    // The description names both the field and the method because this one view feeds editText and
    // the showSearchView handler. The same pattern repeats for tvSure and for the five ll action
    // rows.
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'editText' and method 'showSearchView'");
    target.editText = finder.castView(view, R.id.et_search_keyword, "field 'editText'");
    // DebouncingOnClickListener collapses rapid repeat taps into one call, so a double tap on the
    // search box runs showSearchView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showSearchView();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'upload'");
    target.tvSure = finder.castView(view, R.id.tv_sure, "field 'tvSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.upload();
      }
    });
    target.tvCount = finder.castView(finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
    target.llSure = finder.findRequiredView(source, R.id.ll_sure, "field 'llSure'");
    target.llOperateBox = finder.findRequiredView(source, R.id.ll_operate_box, "field 'llOperateBox'");
    // Each of the five action rows binds its container, so the batch method is tied to the whole
    // row. The row's icon and label are bound as separate fields further down.
    view = finder.findRequiredView(source, R.id.ll_download, "field 'llDownload' and method 'downloadAll'");
    target.llDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.downloadAll();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_delete, "field 'llDelete' and method 'deleteAll'");
    target.llDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteAll();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_copy_to, "field 'llCopyTo' and method 'copyAll'");
    target.llCopyTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.copyAll();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_move_to, "field 'llMoveTo' and method 'moveAll'");
    target.llMoveTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moveAll();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_send_to, "field 'llSendTo' and method 'sendAll'");
    target.llSendTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendAll();
      }
    });
    // The icon and label of each action row get no listeners of their own. Plain image and text
    // views do not take clicks by default, so a tap on them reaches the row's handler set above.
    target.ivDownload = finder.castView(finder.findRequiredView(source, R.id.iv_download, "field 'ivDownload'"), R.id.iv_download, "field 'ivDownload'");
    target.tvDownload = finder.castView(finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'"), R.id.tv_download, "field 'tvDownload'");
    target.ivDelete = finder.castView(finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'"), R.id.iv_delete, "field 'ivDelete'");
    target.tvDelete = finder.castView(finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'"), R.id.tv_delete, "field 'tvDelete'");
    target.ivCopyTo = finder.castView(finder.findRequiredView(source, R.id.iv_copy_to, "field 'ivCopyTo'"), R.id.iv_copy_to, "field 'ivCopyTo'");
    target.tvCopyTo = finder.castView(finder.findRequiredView(source, R.id.tv_copy_to, "field 'tvCopyTo'"), R.id.tv_copy_to, "field 'tvCopyTo'");
    target.ivMoveTo = finder.castView(finder.findRequiredView(source, R.id.iv_move_to, "field 'ivMoveTo'"), R.id.iv_move_to, "field 'ivMoveTo'");
    target.tvMoveTo = finder.castView(finder.findRequiredView(source, R.id.tv_move_to, "field 'tvMoveTo'"), R.id.tv_move_to, "field 'tvMoveTo'");
    target.ivSendTo = finder.castView(finder.findRequiredView(source, R.id.iv_send_to, "field 'ivSendTo'"), R.id.iv_send_to, "field 'ivSendTo'");
    target.tvSendTo = finder.castView(finder.findRequiredView(source, R.id.tv_send_to, "field 'tvSendTo'"), R.id.tv_send_to, "field 'tvSendTo'");
  }

  /**
   * Nulls all thirty fields set in bind, so the fragment no longer references views from a
   * torn-down layout. The listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.header_view = null;
    target.searchView = null;
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.headerChooseOperate = null;
    target.headerTvBack = null;
    target.headerTvOperate = null;
    target.listView = null;
    target.viewEmpty = null;
    target.editText = null;
    target.tvSure = null;
    target.tvCount = null;
    target.llSure = null;
    target.llOperateBox = null;
    target.llDownload = null;
    target.llDelete = null;
    target.llCopyTo = null;
    target.llMoveTo = null;
    target.llSendTo = null;
    target.ivDownload = null;
    target.tvDownload = null;
    target.ivDelete = null;
    target.tvDelete = null;
    target.ivCopyTo = null;
    target.tvCopyTo = null;
    target.ivMoveTo = null;
    target.tvMoveTo = null;
    target.ivSendTo = null;
    target.tvSendTo = null;
  }
}
