/*
 * Copies the views of an inflated announcement detail screen into the matching fields of an
 * AnnouncementDetailActivity, and clears those fields again. Each field is paired with one layout
 * id, and unbind nulls the same fields that bind sets.
 */
package cn.com.belterix.announ;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.AnnouncementDetailContainer;
import cn.com.belterix.clover.widget.NoScrollListView;

import com.widget.RotateImageView;

public class AnnouncementDetailActivity$$ViewBinder<T extends AnnouncementDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up each id in source through the ButterKnife Finder. findRequiredView fails for an id
     * that is not in the layout, so every field is set once bind returns. The string passed with
     * each call names the field in that error.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_back, "field 'ivBack'");
        target.ivBack = finder.<RotateImageView>castView(view, R.id.header_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'");
        target.tvTitle = finder.<TextView>castView(view, R.id.header_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.header_plus, "field 'rivPlus'");
        target.rivPlus = finder.<RotateImageView>castView(view, R.id.header_plus, "field 'rivPlus'");
        view = finder.findRequiredView(source, R.id.wb_content, "field 'webView'");
        target.webView = finder.<WebView>castView(view, R.id.wb_content, "field 'webView'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.<AnnouncementDetailContainer>castView(view, R.id.container, "field 'container'");
        view = finder.findRequiredView(source, R.id.lv_attachment, "field 'attachmentListView'");
        target.attachmentListView = finder.<NoScrollListView>castView(view, R.id.lv_attachment, "field 'attachmentListView'");
        // These three fields are declared as plain View, so the found view is assigned without a
        // cast.
        view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
        target.nodataView = view;
        view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
        target.erroView = view;
        view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
        target.errFreshView = view;
    }

    /**
     * Nulls every bound field so the activity no longer holds its views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.ivBack = null;
        target.tvTitle = null;
        target.rivPlus = null;
        target.webView = null;
        target.container = null;
        target.attachmentListView = null;
        target.nodataView = null;
        target.erroView = null;
        target.errFreshView = null;
    }
}
