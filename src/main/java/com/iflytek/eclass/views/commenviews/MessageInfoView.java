/*
 * A compound row that shows one feed item: author name, text, an attachment thumbnail or icon, and
 * a small badge over it. Each constructor inflates the same layout and binds the four public child
 * views through initView. initdata then fills them from a FeedModel, picking thumbnail and badge
 * from the attachment types. The badge's visibility and the picture are set on every attachment
 * path, so a reused row never keeps a stale badge or image.
 */
package com.iflytek.eclass.views.commenviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MessageInfoView extends LinearLayout {
	public TextView userNameView;
	public SpanTextView content;
	public ImageView attachPic;
	public ImageView attachBeyond;
	private Context context;

	public MessageInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	public MessageInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public MessageInfoView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	/**
	 * Inflates with this as the parent, so the layout's views become children of this row and
	 * findViewById finds them directly.
	 */
	private void initView(Context context) {
		inflate(context, R.layout.group_message_info_item, this);
		userNameView = (TextView) findViewById(R.id.user_name);
		content = (SpanTextView) findViewById(R.id.user_content);
		attachPic = (ImageView) findViewById(R.id.task_pic);
		attachBeyond = (ImageView) findViewById(R.id.attach_beyond);
	}

	/**
	 * Text and name are written only when their conditions hold; otherwise the views keep whatever
	 * text they had.
	 */
	public void initdata(Context context, FeedModel feedModel) {
		if(feedModel.getContent() != null || feedModel.getTypeExt() != 0){
		// Types 1 and 2 prefix the homework title in hashes, so title "Math" with content null
		// gives "#Math#".
		if(feedModel.getTypeExt() == 1 || feedModel.getTypeExt() == 2){
			if( feedModel.getHomeworkAssign().getTitle() != null)
			content.setText("#"+feedModel.getHomeworkAssign().getTitle()+"#"+(feedModel.getContent() != null ? feedModel.getContent() : ""), TextView.BufferType.SPANNABLE);
			else 
				content.setText(feedModel.getContent(), TextView.BufferType.SPANNABLE);
		}else{
			content.setText(feedModel.getContent(), TextView.BufferType.SPANNABLE);
		}
		}
		if (feedModel.getOwner().getUserName() != null) {
			userNameView.setText(feedModel.getOwner().getUserName() + ":");
		}
		if (feedModel.getAttachments() != null) {
			// Apart from the two-attachment case, only the first attachment's type is read,
			// whatever the list length.
			if (feedModel.getAttachments().size() > 0) {
				// Two attachments with one of type 1 get the audio badge, and the thumbnail of the
				// first if it is not type 1, else of the second.
				if (feedModel.getAttachments().size() == 2
						&& (feedModel.getAttachments().get(0).getAttachType() == 1 || feedModel
								.getAttachments().get(1).getAttachType() == 1)) {
					Drawable drawable = EClassApplication.getApplication()
							.getResources().getDrawable(
									R.drawable.message_news_btn_audio);
					attachBeyond.setVisibility(View.VISIBLE);
					attachBeyond.setImageDrawable(drawable);
					if (feedModel.getAttachments().get(0).getAttachType() != 1) {
						ImageLoader.getInstance().displayImage(
								feedModel.getAttachments().get(0)
										.getThumbUrl(), attachPic, EClassApplication
										.getApplication().getOptionsForThumb());
					} else {
						ImageLoader.getInstance().displayImage(
								feedModel.getAttachments().get(1)
										.getThumbUrl(), attachPic, EClassApplication
										.getApplication().getOptionsForThumb());
					}
				} else if (feedModel.getAttachments().get(0).getAttachType() == 0) {
					ImageLoader.getInstance().displayImage(
							feedModel.getAttachments().get(0).getThumbUrl(),
							attachPic,
							EClassApplication.getApplication()
									.getOptionsForThumb());
					attachBeyond.setVisibility(View.GONE);
				} else if (feedModel.getAttachments().get(0).getAttachType() == 1) {
					Drawable drawable = EClassApplication.getApplication()
							.getResources()
							.getDrawable(R.drawable.message_news_btn_audio);
					attachBeyond.setVisibility(View.VISIBLE);
					attachBeyond.setImageDrawable(drawable);
					attachPic.setImageDrawable(null);
				} else if (feedModel.getAttachments().get(0).getAttachType() == 2) {
					ImageLoader.getInstance().displayImage(
							feedModel.getAttachments().get(0).getThumbUrl(),
							attachPic, EClassApplication.getApplication().getOptionsForThumb());
					Drawable drawable = EClassApplication.getApplication()
							.getResources()
							.getDrawable(R.drawable.message_news_btn_vedio);
					attachBeyond.setVisibility(View.VISIBLE);
					attachBeyond.setImageDrawable(drawable);
				}else if(feedModel.getAttachments().get(0).getAttachType() == 4 || feedModel.getAttachments().get(0).getAttachType() == 5
						|| feedModel.getAttachments().get(0).getAttachType() == 6){
					attachBeyond.setVisibility(View.GONE);
					// Picks the icon by type: 4 gives office_ico_ppt_s, 5 gives office_ico_word_s,
					// and 6 falls through to office_ico_icw_s; these use the context passed to
					// initdata, not the application.
					Drawable drawable = feedModel.getAttachments().get(0).getAttachType() == 4?
							context.getResources().getDrawable(R.drawable.office_ico_ppt_s):
							feedModel.getAttachments().get(0).getAttachType() == 5?
									context.getResources().getDrawable(R.drawable.office_ico_word_s):
										context.getResources().getDrawable(R.drawable.office_ico_icw_s);
					attachPic.setImageDrawable(drawable);
				} else {
					Drawable drawable = EClassApplication.getApplication()
							.getResources()
							.getDrawable(
									R.drawable.message_news_pic_comments_default);
					attachPic.setImageDrawable(drawable);
					attachBeyond.setVisibility(View.GONE);
				}
			} else {
				Drawable drawable = EClassApplication.getApplication()
						.getResources()
						.getDrawable(
								R.drawable.message_news_pic_comments_default);
				attachPic.setImageDrawable(drawable);
				attachBeyond.setVisibility(View.GONE);
			}
		} else {
			Drawable drawable = EClassApplication.getApplication()
					.getResources()
					.getDrawable(R.drawable.message_news_pic_comments_default);
			attachPic.setImageDrawable(drawable);
			attachBeyond.setVisibility(View.GONE);
		}
	}
}
