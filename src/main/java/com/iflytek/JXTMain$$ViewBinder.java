/*
 * Binds the ten view fields of a JXTMain to views found in a source: bind looks each resource id
 * up as a required view and assigns it, and unbind sets the same ten fields back to null. Fields
 * declared as plain View take the found view as-is, while narrower types go through castView
 * first; the quoted field description is what the finder reports when a lookup or cast fails.
 */
package com.iflytek;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class JXTMain$$ViewBinder<T extends JXTMain> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run one after another into the shared local view; vFooter, vDownload, adPages and
   * adClose are typed View so they skip castView, while llMenus, tvTweetNewCount, tvDownloadValue,
   * pbDownload, adImage and homepage_button_tab are cast to their declared widget classes, so a
   * layout whose view has a different type fails during bind rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_footer, "field 'vFooter'");
    target.vFooter = view;
    view = finder.findRequiredView(source, R.id.widget_footer_tabs, "field 'llMenus'");
    target.llMenus = finder.castView(view, R.id.widget_footer_tabs, "field 'llMenus'");
    view = finder.findRequiredView(source, R.id.tweet_new_msg_count, "field 'tvTweetNewCount'");
    target.tvTweetNewCount = finder.castView(view, R.id.tweet_new_msg_count, "field 'tvTweetNewCount'");
    view = finder.findRequiredView(source, R.id.widget_download, "field 'vDownload'");
    target.vDownload = view;
    view = finder.findRequiredView(source, R.id.widget_download_value, "field 'tvDownloadValue'");
    target.tvDownloadValue = finder.castView(view, R.id.widget_download_value, "field 'tvDownloadValue'");
    view = finder.findRequiredView(source, R.id.widget_download_pb, "field 'pbDownload'");
    target.pbDownload = finder.castView(view, R.id.widget_download_pb, "field 'pbDownload'");
    view = finder.findRequiredView(source, R.id.big_ad_pages, "field 'adPages'");
    target.adPages = view;
    view = finder.findRequiredView(source, R.id.ad_page_image, "field 'adImage'");
    target.adImage = finder.castView(view, R.id.ad_page_image, "field 'adImage'");
    view = finder.findRequiredView(source, R.id.ad_page_close, "field 'adClose'");
    target.adClose = view;
    view = finder.findRequiredView(source, R.id.homepage_button_tab, "field 'homepage_button_tab'");
    target.homepage_button_tab = finder.castView(view, R.id.homepage_button_tab, "field 'homepage_button_tab'");
  }

  /**
   * Clears exactly the fields bind assigned, so after unbind the target no longer references the
   * layout's views and any later read of them in the activity sees null.
   */
  @Override public void unbind(T target) {
    target.vFooter = null;
    target.llMenus = null;
    target.tvTweetNewCount = null;
    target.vDownload = null;
    target.tvDownloadValue = null;
    target.pbDownload = null;
    target.adPages = null;
    target.adImage = null;
    target.adClose = null;
    target.homepage_button_tab = null;
  }
}
