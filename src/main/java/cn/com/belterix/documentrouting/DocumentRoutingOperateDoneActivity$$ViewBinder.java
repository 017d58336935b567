package cn.com.belterix.documentrouting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.widget.DocumentSelectView;

import com.widget.RotateImageView;

public class DocumentRoutingOperateDoneActivity$$ViewBinder<T extends DocumentRoutingOperateDoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.et_info, "field 'etInfo'");
    target.etInfo = finder.castView(view, R.id.et_info, "field 'etInfo'");
    view = finder.findRequiredView(source, R.id.ll_to_next, "field 'll_to_next'");
    // ll_to_next is declared as a plain View, so it is assigned without a cast.
    target.ll_to_next = view;
    view = finder.findRequiredView(source, R.id.tv_info_title, "field 'tv_info_title'");
    target.tv_info_title = finder.castView(view, R.id.tv_info_title, "field 'tv_info_title'");
    view = finder.findRequiredView(source, R.id.document_select_view, "field 'documentSelectView'");
    target.documentSelectView = finder.castView(view, R.id.document_select_view, "field 'documentSelectView'");
  }

  @Override
  public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.etInfo = null;
    target.ll_to_next = null;
    target.tv_info_title = null;
    target.documentSelectView = null;
  }
}
