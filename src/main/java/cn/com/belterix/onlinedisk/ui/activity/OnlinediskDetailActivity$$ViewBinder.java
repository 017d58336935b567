/*
 * Binds the activity's view fields to views found in an inflated layout, and clears them again.
 * bind looks up each of nine resource ids through the Finder and casts the view to its field's
 * type. unbind sets the same nine fields back to null. bind must run before any of these fields is
 * read, and after unbind they are null again.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayerStandard;

import com.widget.RotateImageView;

public class OnlinediskDetailActivity$$ViewBinder<T extends OnlinediskDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.headerBack = finder
                .<RotateImageView>castView((View) finder.findRequiredView(
                        source, R.id.header_back, "field 'headerBack'"), R.id.header_back,
                        "field 'headerBack'");
        target.headerTitle = finder
                .<TextView>castView((View) finder.findRequiredView(
                        source, R.id.header_title, "field 'headerTitle'"), R.id.header_title,
                        "field 'headerTitle'");
        target.webProgressBar = finder
                .<ProgressBar>castView((View) finder.findRequiredView(
                        source, R.id.web_progressBar, "field 'webProgressBar'"), R.id.web_progressBar,
                        "field 'webProgressBar'");
        target.mWebView = finder
                .<WebView>castView((View) finder.findRequiredView(
                        source, R.id.webview, "field 'mWebView'"), R.id.webview,
                        "field 'mWebView'");
        target.webviewBox = finder
                .<RelativeLayout>castView((View) finder.findRequiredView(
                        source, R.id.webview_box, "field 'webviewBox'"), R.id.webview_box,
                        "field 'webviewBox'");
        target.imageView = finder
                .<ImageView>castView((View) finder.findRequiredView(
                        source, R.id.image_view, "field 'imageView'"), R.id.image_view,
                        "field 'imageView'");
        target.imageBox = finder
                .<RelativeLayout>castView((View) finder.findRequiredView(
                        source, R.id.image_box, "field 'imageBox'"), R.id.image_box,
                        "field 'imageBox'");
        // The view at R.id.videoView must be the custom player class or a subclass, or the cast in
        // castView fails.
        target.videoView = finder
                .<FleafVideoPlayerStandard>castView(
                        (View) finder.findRequiredView(
                                source, R.id.videoView, "field 'videoView'"), R.id.videoView,
                        "field 'videoView'");
        target.videoBox = finder
                .<RelativeLayout>castView((View) finder.findRequiredView(
                        source, R.id.video_box, "field 'videoBox'"), R.id.video_box,
                        "field 'videoBox'");
    }

    @Override
    public void unbind(T target) {
        target.headerBack = null;
        target.headerTitle = null;
        target.webProgressBar = null;
        target.mWebView = null;
        target.webviewBox = null;
        target.imageView = null;
        target.imageBox = null;
        target.videoView = null;
        target.videoBox = null;
    }
}
