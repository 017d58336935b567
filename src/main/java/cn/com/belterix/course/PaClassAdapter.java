/*
 * Binds class feed items (TweetItem) to list rows and sends each row tap to the screen that
 * matches the item's type. getView inflates or recycles a row. It fills in the title, date, text,
 * an activity panel, a picture gallery or a single emotion sticker, and any attachment rows. It
 * then wires the panel click to doClick only when isEnabled allows it. Pictures load through
 * setCacheImage, which builds a thumbnail URL from the HttpUtils host, and createAttachmentView
 * builds the attachment rows. The item's type string, compared against TweetType values, chooses
 * both the layout branch and the click target.
 */
package cn.com.belterix.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.activity.ActivityDetailsActivity;
import cn.com.belterix.activity.bean.ClassActivity;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.EmotionUtils;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exam.ExamQuestionView;
import cn.com.belterix.exam.bean.ExamDTO;
import cn.com.belterix.homework.ui.HomeWorkContentActivity;
import cn.com.belterix.schoolreport.ScoreResultFragment;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.entity.TweetType;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.WeikePlayerActivity;

import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.media.FoxMedia;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.widget.GoogleGallery;

import java.util.Random;

public class PaClassAdapter extends ArrayListAdapter<TweetItem> {

	/**
	 * Title and body text are set through setImgTextView rather than plain setText.
	 */
	private ImageSpanUtils isUtils;
	private FoxMedia currFile;
	/**
	 * Supplies the host used to build every thumbnail URL in setCacheImage.
	 */
	private HttpUtils httpUtils;
	/**
	 * The fixed seed 47 gives each new adapter the same sequence of avatar choices. One value is
	 * drawn per getView call, so a row's icon can change each time it is rebound.
	 */
	private Random random = new Random(47);

	/**
	 * Caches a row's child views so a recycled convertView skips findViewById; it is stored as the
	 * view's tag.
	 */
	static class ViewHolder {
		TextView title, date, content, tvActivityTitle, tvActivityContent;
		View panel;
		GoogleGallery gg;
		ImageView icon, ivActivity;
		LinearLayout llAttachments, llActivity;
	}

	public PaClassAdapter(Activity mContext, HttpUtils httpUtils) {
		super(mContext);
		this.httpUtils = httpUtils;
		isUtils = new ImageSpanUtils();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Row 0 is always enabled, performance and behavior entries are never enabled, and every other
	 * row follows the base adapter. getView calls this to decide whether the panel gets a click
	 * listener.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (position == 0)
			return true;
		TweetItem item = (TweetItem) getItem(position);
		if (TweetType.PERFORMANCE.getType().equals(item.getType())
				|| TweetType.BEHAVIOR.getType().equals(item.getType())) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_pa_course, null);
			holder.title = (TextView) convertView
					.findViewById(android.support.design.R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.gg = (GoogleGallery) convertView
					.findViewById(R.id.item_tweet_pictures);
			holder.icon = (ImageView) convertView
					.findViewById(android.support.design.R.id.image);
			holder.panel = convertView.findViewById(R.id.panel);
			holder.llAttachments = (LinearLayout) convertView
					.findViewById(R.id.item_tweet_attachments);
			holder.llActivity = (LinearLayout) convertView
					.findViewById(R.id.item_tweet_activity);
			holder.ivActivity = (ImageView) convertView
					.findViewById(R.id.iv_activity);
			holder.tvActivityTitle = (TextView) convertView
					.findViewById(R.id.tv_activity_title);
			holder.tvActivityContent = (TextView) convertView
					.findViewById(R.id.tv_activity_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset first, because a recycled row may still show the activity panel from an earlier
		// activity item. Only the activity branch below turns it back on.
		holder.llActivity.setVisibility(View.GONE);
		final TweetItem item = (TweetItem) getItem(position);
		if (TweetType.ESSAY.getType().equals(item.getType())
				|| TweetType.SHARE.getType().equals(item.getType())) {
			holder.title.setText(mContext.getString(
					R.string.situations_share_title, item.getOwenerName()));
		} else if (TweetType.ATTEND_ACTIVITY.getType().equals(item.getType())
				|| TweetType.JOIN_ACTIVITY.getType().equals(item.getType())) {
			// The activity panel shows only the first picture, or a placeholder drawable when the
			// list is empty.
			if (!CollectionUtils.isEmpty(item.getPictures())) {
				setCacheImage(holder.ivActivity, item.getPictures().get(0),
						true);
			} else {
				holder.ivActivity
						.setImageResource(R.drawable.activity_no_picture_thumb);
			}
			holder.tvActivityTitle.setText(item.getTitle());
			holder.tvActivityContent.setText(item.getWords());
			holder.llActivity.setVisibility(View.VISIBLE);
			String title;
			// Both title formats take the owner name and the activity title; only the string
			// resource differs.
			if (TweetType.ATTEND_ACTIVITY.getType().equals(item.getType()))
				title = mContext.getString(
						R.string.view_tweet_attend_activity_title,
						item.getOwenerName(), item.getTitle());
			else
				title = mContext.getString(
						R.string.view_tweet_join_activity_title,
						item.getOwenerName(), item.getTitle());
			isUtils.setImgTextView(holder.title, title);
		} else {
			isUtils.setImgTextView(holder.title, item.getTitle());
		}

		holder.date.setText(DateUtils.getDateToStr(item.getCreateDate()
				.getTime()));

		// Activity items already show their words inside the activity panel, so the main content
		// line stays hidden for them, just as it does when the words are empty.
		if (!TextUtils.isEmpty(item.getWords())
				&& !TweetType.ATTEND_ACTIVITY.getType().equals(item.getType())
				&& !TweetType.JOIN_ACTIVITY.getType().equals(item.getType())) {
			holder.content.setVisibility(View.VISIBLE);
			isUtils.setImgTextView(holder.content, item.getWords());
		} else {
			holder.content.setVisibility(View.GONE);
		}
		if (TweetType.ATTEND_ACTIVITY.getType().equals(item.getType())
				|| TweetType.JOIN_ACTIVITY.getType().equals(item.getType())) {
			holder.gg.setVisibility(View.GONE);
		} else {
			if (CollectionUtils.isEmpty(item.getPictures())) {
				holder.gg.setVisibility(View.GONE);
				// With no pictures, emotion ids 51 through 59 show one sticker in the first
				// gallery slot. The id is shifted to a zero-based index, so 51 maps to
				// EMOTIONS_NORMAL[0] and 59 to EMOTIONS_NORMAL[8]. Ids outside that range leave
				// the gallery hidden.
				if ((item.getEmotionId() >= 51 && item.getEmotionId() <= 59)) {
					holder.gg.setVisibility(View.VISIBLE);
					for (int j = 0; j < holder.gg.getChildCount(); j++) {
						ImageView child = (ImageView) holder.gg.getChildAt(j);
						child.setScaleType(ImageView.ScaleType.FIT_CENTER);
						if (j == 0) {
							child.setVisibility(View.VISIBLE);
							child.setImageResource(EmotionUtils.EMOTIONS_NORMAL[item
									.getEmotionId() - 51]);
							// The sticker slot gets no click listener.
							child.setOnClickListener(null);
						} else {
							child.setVisibility(View.GONE);
						}
					}
				}
			} else {
				holder.gg.setVisibility(View.VISIBLE);
				for (int j = 0; j < holder.gg.getChildCount(); j++) {
					ImageView child = (ImageView) holder.gg.getChildAt(j);
					child.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// A single picture fills only slot 0. For a micro-video item, that slot shows
					// the fixed ic_micro drawable instead of loading the picture.
					if (item.getPictures().size() == 1) {
						if (j == 0) {
							child.setVisibility(View.VISIBLE);
							if (TweetType.VIEW_MICRO.getType().equals(
									item.getType())) {
								child.setImageResource(R.drawable.ic_micro);
							} else {
								setCacheImage(child, item.getPictures().get(0),
										false);
							}
						} else {
							child.setVisibility(View.GONE);
						}
					} else {
						// With several pictures, slot j shows picture j and slots past the end of
						// the list are hidden. Pictures beyond the gallery's child count are not
						// shown. For example, three pictures in a larger gallery fill slots 0 to
						// 2.
						if (j < item.getPictures().size()) {
							child.setVisibility(View.VISIBLE);
							setCacheImage(child, item.getPictures().get(j), true);
						} else {
							child.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		// Picks one of the first five entries of CRILE_RESIDS at random.
		holder.icon.setImageResource(Constants.CRILE_RESIDS[random.nextInt(5)]);
		// item is final, so the listener runs doClick with this row's item. Disabled rows get a
		// null listener, so a recycled view does not keep the old one.
		if (isEnabled(position)) {
			holder.panel.setEnabled(true);
			holder.panel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doClick(item);
				}
			});
		} else {
			holder.panel.setEnabled(false);
			holder.panel.setOnClickListener(null);
		}
		if (CollectionUtils.isEmpty(item.getAttachments())) {
			holder.llAttachments.setVisibility(View.GONE);
		} else {
			holder.llAttachments.setVisibility(View.VISIBLE);
			// Recycled rows still hold the previous item's attachment views, so these are removed
			// before the new ones are added.
			holder.llAttachments.removeAllViews();
			for (int i = 0; i < item.getAttachments().size(); i++) {
				// The last flag lets createAttachmentView drop the bottom margin on the final row.
				boolean isLast = i == item.getAttachments().size() - 1;
				View childView = createAttachmentView(item.getAttachments()
						.get(i), isLast);
				holder.llAttachments.addView(childView);
			}
		}
		return convertView;
	}

	/**
	 * Inflates one attachment row, sets its text and an icon chosen by type, and for link
	 * attachments opens the URL in a web view on tap. Other types get no click handler, and a type
	 * not matched below gets no icon background set here.
	 */
	private View createAttachmentView(final Attachment attachment, boolean last) {
		View resultView = LayoutInflater.from(mContext).inflate(
				R.layout.item_attachment, null);
		ImageView attachmentIconView = (ImageView) resultView
				.findViewById(R.id.item_tweet_attachment_icon);
		TextView attachmentTitleView = (TextView) resultView
				.findViewById(R.id.item_tweet_attachment_title);
		attachmentTitleView.setText(attachment.getText());
		if (attachment.getType() == Attachment.Type.LINK) {
			attachmentIconView
					.setBackgroundResource(R.drawable.icon_link_green);
		} else if (attachment.getType() == Attachment.Type.DOC) {
			attachmentIconView.setBackgroundResource(R.drawable.icon_file_doc);
		} else if (attachment.getType() == Attachment.Type.PPT) {
			attachmentIconView.setBackgroundResource(R.drawable.icon_file_ppt);
		} else if (attachment.getType() == Attachment.Type.XLS) {
			attachmentIconView.setBackgroundResource(R.drawable.icon_file_xls);
		} else if (attachment.getType() == Attachment.Type.TXT) {
			attachmentIconView.setBackgroundResource(R.drawable.icon_file_txt);
		} else if (attachment.getType() == Attachment.Type.ZIP) {
			attachmentIconView.setBackgroundResource(R.drawable.icon_file_rar);
		}
		if (attachment.getType() == Attachment.Type.LINK) {
			resultView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIhelper.goToWebView(mContext, attachment.getUrl(),
							attachment.getText());
				}
			});
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resultView.getLayoutParams();
		// Inflating without a parent leaves no layout params, so a full-width, wrap-height set is
		// created.
		if (params == null) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Each row except the last gets padding_small below it, so spacing appears only between
		// rows and not after the final one.
		if (!last) {
			params.bottomMargin = mContext.getResources()
					.getDimensionPixelSize(R.dimen.padding_small);
		} else {
			params.bottomMargin = 0;
		}
		resultView.setLayoutParams(params);
		return resultView;
	}

	/**
	 * Opens the screen for the tapped item according to its type; types not matched here do
	 * nothing. Each branch reads its own keys from the item's typeId or its extras map.
	 */
	private void doClick(final TweetItem item) {
		if (TweetType.ESSAY.getType().equals(item.getType())
				|| TweetType.CLASS_ALBUM.getType().equals(item.getType())
				|| TweetType.SHARE.getType().equals(item.getType())) {
			UIUtils.toTweetDetailView(-1, item, ViewType.CLASS_PICTURE,
					mContext);
		} else if (TweetType.ATTEND_ACTIVITY.getType().equals(item.getType())
				|| TweetType.JOIN_ACTIVITY.getType().equals(item.getType())) {
			ClassActivity activityBean = item
					.getActivityBean();
			// Without an activity bean, the tap is ignored.
			if (activityBean != null) {
				Intent intent = new Intent(mContext,
						ActivityDetailsActivity.class);
				intent.putExtra("activity_bean",
						activityBean.toActivityListItemBean());
				mContext.startActivity(intent);
			}
		} else if (TweetType.FINISH_HOMEWORK.getType().equals(item.getType())) {
			Intent intent = new Intent();
			intent.setClass(mContext, HomeWorkContentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("HomeWorkId", item.getTypeId());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} else if (TweetType.CLASS_SCORE.getType().equals(item.getType())) {
			// The cast requires the adapter's Activity to be a BaseActivity. The score fragment is
			// pushed onto that activity's stack with the class id from extras and the item's
			// typeId.
			String classId = item.getExtras().get("classId");
			UIhelper.addFragmentToStack(
					(BaseActivity) mContext,
					ScoreResultFragment.newInstance(classId, item.getTypeId(),
							null));
		} else if (TweetType.VIEW_MICRO.getType().equals(item.getType())) {
			String isPayStr = (String) item.getExtras().get("needPay");
			boolean needPay = false;
			// needPay is true only when the extra holds "true" in any letter case; an absent or
			// empty value counts as free. A paid video shows the pay dialog and stops here.
			if (!StringUtils.isEmpty(isPayStr)) {
				needPay = Boolean.parseBoolean(isPayStr);
			}
			if (needPay) {
				UIhelper.showNeedPayDialog(mContext);
				return;
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			String seconds = item.getExtras().get("seconds");
			// A missing value or the literal text "null" falls back to zero seconds; any other
			// value goes to Integer.parseInt.
			if (seconds != null && !"null".equals(seconds)) {
				bundle.putInt("seconds", Integer.parseInt(seconds));
			} else {
				bundle.putInt("seconds", 0);
			}
			bundle.putInt("PubWeiKe", 3);
			bundle.putString("MicroId", item.getTypeId());
			bundle.putString("moduleType", "course_video");
			intent.setClass(mContext, WeikePlayerActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} else if (TweetType.SUBMIT_EXAM.getType().equals(item.getType())) {
			Intent intent = new Intent(mContext, ExamQuestionView.class);
			ExamDTO exam = new ExamDTO();
			String title = item.getTitle();
			// The exam name is cut from the title. The title is truncated at the closing quote
			// that starts the marker text, then the part after the last opening curly quote is
			// kept. For example, prefix“Unit 3 quiz” followed by the marker gives Unit 3 quiz. If
			// no opening quote remains, lastIndexOf returns -1, so the whole truncated title is
			// used.
			int index = title.indexOf("”正确率");
			// typeId is read by Long.parseLong as the exam id.
			exam.setId(Long.parseLong(item.getTypeId()));
			if ( index != -1) {
				title = title.substring(0, index);
				exam.setExamName(title.substring(title.lastIndexOf("“") + 1));
			} else {
				// Without the marker, the default exam header string becomes the name.
				exam.setExamName(mContext.getString(R.string.titile_exam_header));
			}
			intent.putExtra("ExamDTO", exam);
			mContext.startActivity(intent);

		}
	}

	/**
	 * Builds a thumbnail URL from the HttpUtils host and the picture, then has the app-wide bitmap
	 * manager display it in the view.
	 */
	private void setCacheImage(ImageView view, FoxBitmap bitmap, boolean isSmall) {
		String url = Constants.buildThumbPictureUrl(
				httpUtils.getHost(), bitmap);
		AppContext.getInstance().getBitmapManager()
				.displayImage(url, view);
	}
}
