/*
 * Copies the compose activity's views into its annotated fields and clears them again. bind looks
 * up each view by resource id in the given source through the finder. The finder reports the
 * quoted field name when a required view is missing, and castView converts the view to the field's
 * declared type where that type is narrower than View. unbind sets the same eighteen fields back
 * to null. bind must run after the activity's layout is set, since every lookup is required.
 */
package cn.com.belterix.mail.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.mail.widget.ChipInputView;
import cn.com.belterix.mail.widget.MailDetailContainer;

/**
 * Generic over subclasses of the activity, so one binder serves any of them; it only touches
 * fields declared on MailSendActivity.
 */
public class MailSendActivity$$ViewBinder<T extends MailSendActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, so a missing id stops binding at that field with
     * an error naming it; source is whatever the finder searches for views.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fields typed plain View take the found view directly, with no cast.
        view = finder.findRequiredView(source, R.id.header_back, "field 'viewBack'");
        target.viewBack = view;
        view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.header_operate, "field 'tvOperate'");
        target.tvOperate = finder.castView(view, R.id.header_operate, "field 'tvOperate'");
        view = finder.findRequiredView(source, R.id.view_mail_send_receiver, "field 'viewReceiver'");
        target.viewReceiver = finder.castView(view, R.id.view_mail_send_receiver, "field 'viewReceiver'");
        view = finder.findRequiredView(source, R.id.iv_mail_send_add_receiver, "field 'ivAddReceiver'");
        target.ivAddReceiver = finder.castView(view, R.id.iv_mail_send_add_receiver, "field 'ivAddReceiver'");
        view = finder.findRequiredView(source, R.id.et_mail_send_subject, "field 'etSubject'");
        target.etSubject = finder.castView(view, R.id.et_mail_send_subject, "field 'etSubject'");
        view = finder.findRequiredView(source, R.id.et_mail_send_message, "field 'etMessage'");
        target.etMessage = finder.castView(view, R.id.et_mail_send_message, "field 'etMessage'");
        // This id comes from the design support library's R rather than the app's R, so the layout
        // must use that same id for the container.
        view = finder.findRequiredView(source, android.support.design.R.id.container, "field 'container'");
        target.container = finder.castView(view, android.support.design.R.id.container, "field 'container'");
        view = finder.findRequiredView(source, R.id.wb_mail_send_detail, "field 'wbDetail'");
        target.wbDetail = finder.castView(view, R.id.wb_mail_send_detail, "field 'wbDetail'");
        view = finder.findRequiredView(source, R.id.layout_mail_send_add_attachment, "field 'layoutAddAttachment'");
        // The attachment controls are bound as plain View because the activity only sets clicks,
        // selection and visibility on them.
        target.layoutAddAttachment = view;
        view = finder.findRequiredView(source, R.id.tv_mail_send_attachment_count, "field 'tvAttachmentCount'");
        target.tvAttachmentCount = finder.castView(view, R.id.tv_mail_send_attachment_count, "field 'tvAttachmentCount'");
        view = finder.findRequiredView(source, R.id.layout_mail_send_attachment, "field 'layoutAttachment'");
        target.layoutAttachment = view;
        view = finder.findRequiredView(source, R.id.layout_mail_send_take_photo, "field 'layoutTakePhoto'");
        target.layoutTakePhoto = view;
        view = finder.findRequiredView(source, R.id.layout_mail_send_choose_pic, "field 'layoutChoosePic'");
        target.layoutChoosePic = view;
        view = finder.findRequiredView(source, R.id.layout_mail_send_choose_file, "field 'layoutChooseFile'");
        target.layoutChooseFile = view;
        view = finder.findRequiredView(source, R.id.layout_mail_send_choose_downloaded_file, "field 'layoutChooseDownloadedFile'");
        target.layoutChooseDownloadedFile = view;
        view = finder.findRequiredView(source, R.id.rv_mail_send_attachment, "field 'rvAttachment'");
        target.rvAttachment = finder.castView(view, R.id.rv_mail_send_attachment, "field 'rvAttachment'");
        view = finder.findRequiredView(source, R.id.tv_mail_send_receiver_title, "field 'receiverLabel'");
        target.receiverLabel = finder.castView(view, R.id.tv_mail_send_receiver_title, "field 'receiverLabel'");
    }

    /**
     * Clears every field set in bind, so the target keeps no references to the views after
     * unbinding.
     */
    @Override public void unbind(T target) {
        target.viewBack = null;
        target.titleTv = null;
        target.tvOperate = null;
        target.viewReceiver = null;
        target.ivAddReceiver = null;
        target.etSubject = null;
        target.etMessage = null;
        target.container = null;
        target.wbDetail = null;
        target.layoutAddAttachment = null;
        target.tvAttachmentCount = null;
        target.layoutAttachment = null;
        target.layoutTakePhoto = null;
        target.layoutChoosePic = null;
        target.layoutChooseFile = null;
        target.layoutChooseDownloadedFile = null;
        target.rvAttachment = null;
        target.receiverLabel = null;
    }
}
