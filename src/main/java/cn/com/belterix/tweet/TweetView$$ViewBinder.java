/*
 * Connects a TweetView's widget fields to the views in a layout through ButterKnife, and later
 * clears them. bind looks up each resource id in the source through the Finder and assigns the
 * result to the matching field on the target, casting it first wherever the field is narrower than
 * View. unbind sets the same nineteen fields back to null. Because the two methods mirror each
 * other, any field added or removed must be changed in both.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * Bounding T by TweetView lets the same binder serve subclasses, since every assignment only
 * touches fields declared on TweetView.
 */
public class TweetView$$ViewBinder<T extends cn.com.belterix.tweet.TweetView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description, for example "field 'vFileDownload'",
        // when the id is not in the source, so a layout without download_box stops binding here
        // instead of leaving a null field.
        target.vFileDownload = finder.findRequiredView(source, R.id.download_box, "field \'vFileDownload\'");
        // castView repeats the id and description so that a type mismatch names the field. The
        // widget at widget_attachment_download_cancel must be an ImageView, whatever its field
        // name suggests.
        target.tvFileDownloadCancel = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.widget_attachment_download_cancel, "field \'tvFileDownloadCancel\'"), R.id.widget_attachment_download_cancel, "field \'tvFileDownloadCancel\'");
        target.ivFileDownloadIcon = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.widget_attachment_download_icon, "field \'ivFileDownloadIcon\'"), R.id.widget_attachment_download_icon, "field \'ivFileDownloadIcon\'");
        target.tvFileDownloadTitle = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.widget_attachment_download_title, "field \'tvFileDownloadTitle\'"), R.id.widget_attachment_download_title, "field \'tvFileDownloadTitle\'");
        target.tvFileDownloadRate = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.widget_attachment_download_rate, "field \'tvFileDownloadRate\'"), R.id.widget_attachment_download_rate, "field \'tvFileDownloadRate\'");
        target.pbFileDownload = finder.<ProgressBar>castView(finder.<View>findRequiredView(source, R.id.widget_attachment_download_pb, "field \'pbFileDownload\'"), R.id.widget_attachment_download_pb, "field \'pbFileDownload\'");
        // Fields typed as plain View need no cast, so the lookup result is assigned directly.
        target.loadFailView = finder.findRequiredView(source, R.id.view_load_fail, "field \'loadFailView\'");
        target.httpErrView = finder.findRequiredView(source, R.id.view_http_err, "field \'httpErrView\'");
        target.refreshView = finder.findRequiredView(source, R.id.refresh_page, "field \'refreshView\'");
        target.topBar = finder.findRequiredView(source, R.id.topBar, "field \'topBar\'");
        target.addLayout = finder.findRequiredView(source, R.id.add_layout, "field \'addLayout\'");
        target.addTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.add_class, "field \'addTextView\'"), R.id.add_class, "field \'addTextView\'");
        target.createTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.create_class, "field \'createTextView\'"), R.id.create_class, "field \'createTextView\'");
        // The field is bound to the generic id tv1, so renaming that id in the layout breaks this
        // lookup.
        target.addTtitle = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.tv1, "field \'addTtitle\'"), R.id.tv1, "field \'addTtitle\'");
        target.tweetLayout = finder.findRequiredView(source, R.id.tweet_layout, "field \'tweetLayout\'");
        target.title = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.header_title, "field \'title\'"), R.id.header_title, "field \'title\'");
        target.rivPlus = finder.findRequiredView(source, R.id.header_plus, "field \'rivPlus\'");
        target.back = finder.findRequiredView(source, R.id.header_back, "field \'back\'");
        target.tvBack = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.tv_back, "field \'tvBack\'"), R.id.tv_back, "field \'tvBack\'");
    }

    /**
     * After this runs, the target's fields stay null until bind is called again, so code touching
     * them in between must check for null.
     */
    @Override
    public void unbind(T target) {
        target.vFileDownload = null;
        target.tvFileDownloadCancel = null;
        target.ivFileDownloadIcon = null;
        target.tvFileDownloadTitle = null;
        target.tvFileDownloadRate = null;
        target.pbFileDownload = null;
        target.loadFailView = null;
        target.httpErrView = null;
        target.refreshView = null;
        target.topBar = null;
        target.addLayout = null;
        target.addTextView = null;
        target.createTextView = null;
        target.addTtitle = null;
        target.tweetLayout = null;
        target.title = null;
        target.rivPlus = null;
        target.back = null;
        target.tvBack = null;
    }
}
