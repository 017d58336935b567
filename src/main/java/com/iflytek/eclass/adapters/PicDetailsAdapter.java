/*
 * Binds a list of feed posts into rows that each show one to nine image thumbnails, plus the
 * poster's avatar, name, date, text, like and comment counts, and labels. getItemViewType first
 * strips non-image attachments from each FeedModel and marks it processed. Its result, the image
 * count minus one, picks both the recycle pool and which of nine ViewStubs is inflated, so a
 * reused row always has a grid of the matching size. getView then binds the thumbnails through a
 * switch whose cases fall through. It tags each ImageView with its index and shares one click
 * listener that either opens the image browser or opens the post itself.
 */
package com.iflytek.eclass.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.util.DateUtils;

import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicDetailsAdapter extends ArrayListAdapter<FeedModel> {
	/**
	 * Application object, cast once in the constructor, that supplies the image loader display
	 * options for thumbnails and avatars.
	 */
	private EClassApplication app;

	public PicDetailsAdapter(Activity activity) {
		super(activity);
		// The application context must be an EClassApplication, or this cast throws
		// ClassCastException.
		app = (EClassApplication) activity.getApplicationContext();
	}

	@Override
	public int getItemViewType(int position) {
		// The first call for a model changes that model; the processed flag ensures the pruning
		// below runs only once per model.
		FeedModel mModel = (FeedModel) getItem(position);
		if (mModel.isProcessed()) {
			// Already pruned, so every remaining attachment is an image; for example, three images
			// give type 2.
			return mModel.getAttachments().size() - 1;
		}
		// Count image attachments and drop all others from the model
		int size = 0;
		FeedAttachmentModel attachMdoel;
		List<FeedAttachmentModel> list = new ArrayList<FeedAttachmentModel>();
		for (int i = 0; i < mModel.getAttachments().size(); i++) {
			attachMdoel = mModel.getAttachments().get(i);
			// Attach type 0 counts as an image; every other type is collected here and removed
			// afterwards, so later code that indexes the attachments sees only images.
			if (attachMdoel.getAttachType() == 0) {
				size++;
			} else {
				list.add(attachMdoel);
			}
		}
		// Removing after the loop avoids changing the list while it is being iterated.
		mModel.getAttachments().removeAll(list);
		mModel.setProcessed(true);
		// Types 0 to 8 correspond to one to nine images, matching the nine types declared by
		// getViewTypeCount.
		return size - 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0 to 8); the list view keeps a separate
		// recycle pool per type, so a row with one stub inflated is never reused for a different
		// image count.
		return 9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A fresh row inflates the shared template and then only the stub for its image count;
			// a ViewStub can be inflated once, so this happens only when convertView is null.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pic_wall_model, null);
			ViewStub stub = null;
			switch (getItemViewType(position)) {
			case 0:
				stub = (ViewStub) convertView.findViewById(R.id.stub1);
				break;
			case 1:
				stub = (ViewStub) convertView.findViewById(R.id.stub2);
				break;
			case 2:
				stub = (ViewStub) convertView.findViewById(R.id.stub3);
				break;
			case 3:
				stub = (ViewStub) convertView.findViewById(R.id.stub4);
				break;
			case 4:
				stub = (ViewStub) convertView.findViewById(R.id.stub5);
				break;
			case 5:
				stub = (ViewStub) convertView.findViewById(R.id.stub6);
				break;
			case 6:
				stub = (ViewStub) convertView.findViewById(R.id.stub7);
				break;
			case 7:
				stub = (ViewStub) convertView.findViewById(R.id.stub8);
				break;
			case 8:
				stub = (ViewStub) convertView.findViewById(R.id.stub9);
				break;
			default:
				break;
			}
			// The thumbnail views are looked up only after inflate(), since a ViewStub adds its
			// layout to the hierarchy only when inflated.
			if (stub != null) {
				stub.inflate();
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.image1);
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.image2);
				holder.image3 = (ImageView) convertView
						.findViewById(R.id.image3);
				holder.image4 = (ImageView) convertView
						.findViewById(R.id.image4);
				holder.image5 = (ImageView) convertView
						.findViewById(R.id.image5);
				holder.image6 = (ImageView) convertView
						.findViewById(R.id.image6);
				holder.image7 = (ImageView) convertView
						.findViewById(R.id.image7);
				holder.image8 = (ImageView) convertView
						.findViewById(R.id.image8);
				holder.image9 = (ImageView) convertView
						.findViewById(R.id.image9);
			}
			holder.avatarImg = (ImageView) convertView
					.findViewById(R.id.avatar_image);
			holder.userNameTv = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.dateTv = (TextView) convertView.findViewById(R.id.time_day);
			holder.msgTv = (SpanTextView) convertView
					.findViewById(R.id.msg_text);
			holder.praiseCountTv = (TextView) convertView
					.findViewById(R.id.talk_praise_tv);
			holder.commentCountTv = (TextView) convertView
					.findViewById(R.id.talk_comment_tv);
			holder.tagTv = (TextView) convertView.findViewById(R.id.tagText);
			holder.tagContainer = convertView
					.findViewById(R.id.tag_list_container);
			holder.header = convertView.findViewById(R.id.title_area);
			// The holder is kept in the view's tag so recycled rows skip these lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FeedModel item = (FeedModel) getItem(position);
		// After getItemViewType has pruned the model, this list holds only image attachments, so
		// attachment i belongs to thumbnail i+1.
		final ArrayList<FeedAttachmentModel> attaches = item.getAttachments();
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each thumbnail carries its zero-based attachment index as its tag, set in the
				// switch below.
				int index = (Integer) v.getTag();
				// An index inside the list opens the browser at that picture over all preview
				// URLs; for example, tapping the third of five thumbnails passes index 2 and five
				// URLs.
				if (index < attaches.size()) {
					List<String> picList = new ArrayList<String>();
					for (int i = 0; i < attaches.size(); i++) {
						picList.add(attaches.get(i).getPreviewUrl());
					}
					GroupUtil.imageBrower(
							mContext,
							index,
							picList.toArray(new String[picList
									.size()]));
				} else {
					try {
						// Otherwise the post itself opens: a typeExt of 1 whose homework
						// assignment has commit type 1 goes to the task screen, and any other post
						// goes to the general screen; any exception is only logged.
						if (item.getTypeExt() == 1
								&& item.getHomeworkAssign().getCommitType() == 1) {
							GroupUtil.goTaskIntent(mContext, item, false);
						} else {
							GroupUtil.goIntent(mContext, item, false);
						}
					} catch (Exception e) {
						LogUtil.error("CommonAttachView", "图片空格显示有误");
					}
				}
			}
		};
		// Cases fall through so that every image up to the count is bound
		switch (getItemViewType(position)) {
		// Example: type 2 (three images) enters at case 2, binds image3, falls into case 1 to bind
		// image2, then reaches default.
		case 8:
			holder.image9.setTag(8);
			holder.image9.setOnClickListener(listener);
			ImageLoader.getInstance().displayImage(
					attaches.get(8).getThumbUrl(), holder.image9,
					app.getOptionsForThumb());
		case 7:
			holder.image8.setTag(7);
			holder.image8.setOnClickListener(listener);
			ImageLoader.getInstance().displayImage(
					attaches.get(7).getThumbUrl(), holder.image8,
					app.getOptionsForThumb());
		case 6:
			holder.image7.setTag(6);
			holder.image7.setOnClickListener(listener);
			ImageLoader.getInstance().displayImage(
					attaches.get(6).getThumbUrl(), holder.image7,
					app.getOptionsForThumb());
		case 5:
			holder.image6.setTag(5);
			holder.image6.setOnClickListener(listener);
			ImageLoader.getInstance().displayImage(
					attaches.get(5).getThumbUrl(), holder.image6,
					app.getOptionsForThumb());
		case 4:
			holder.image5.setTag(4);
			holder.image5.setOnClickListener(listener);
			ImageLoader.getInstance().displayImage(
					attaches.get(4).getThumbUrl(), holder.image5,
					app.getOptionsForThumb());
		case 3:
			holder.image4.setTag(3);
			holder.image4.setOnClickListener(listener);
			ImageLoader.getInstance().displayImage(
					attaches.get(3).getThumbUrl(), holder.image4,
					app.getOptionsForThumb());
		case 2:
			holder.image3.setTag(2);
			holder.image3.setOnClickListener(listener);
			ImageLoader.getInstance().displayImage(
					attaches.get(2).getThumbUrl(), holder.image3,
					app.getOptionsForThumb());
		case 1:
			holder.image2.setTag(1);
			holder.image2.setOnClickListener(listener);
			ImageLoader.getInstance().displayImage(
					attaches.get(1).getThumbUrl(), holder.image2,
					app.getOptionsForThumb());
		default:
			break;
		}
		// The first thumbnail is bound outside the switch because even type 0 shows this one
		// image.
		holder.image1.setTag(0);
		holder.image1.setOnClickListener(listener);
		ImageLoader.getInstance().displayImage(attaches.get(0).getThumbUrl(),
				holder.image1, app.getOptionsForThumb());

		// Tapping the avatar opens the poster's published-feed screen, passing the owner's id
		// under the key user_id.
		holder.avatarImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, FeedPublishedView.class);
				intent.putExtra("user_id", item.getOwner().getUserId());
				mContext.startActivity(intent);
			}
		});

		String url = item.getOwner().getAvatar().getMiddle();
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, holder.avatarImg,
					app.getOptionsForRoundRectAvatar());
		} else {
			// No URL shows the options' empty-URI image, the default avatar.
			ImageLoader.getInstance().displayImage(null, holder.avatarImg,
					app.getOptionsForRoundRectAvatar());
		}

		// Empty or null content hides the text view; otherwise the text is set as spannable so the
		// SpanTextView can style spans in it.
		if (TextUtils.isEmpty(item.getContent())) {
			holder.msgTv.setVisibility(View.GONE);
		} else {
			holder.msgTv.setText(item.getContent(), TextView.BufferType.SPANNABLE);
			holder.msgTv.setVisibility(View.VISIBLE);
		}
		holder.userNameTv.setText(item.getOwner().getUserName());
		// The counts are formatted into string resources that take the count as their argument.
		holder.praiseCountTv.setText(mContext.getString(R.string.praise_count,
				item.getLikeCount()));
		holder.commentCountTv.setText(mContext.getString(R.string.comment_count,
				item.getCommentCount()));
		// Label names are joined with single spaces, so labels Math and Art show as "Math Art";
		// with no labels the whole tag area is hidden.
		if (item.getLabels().size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0, labelSize = item.getLabels().size(); i < labelSize; i++) {
				FeedLabelModel mFeedLabelModel = item.getLabels().get(i);
				if (i > 0) {
					sb.append(" ");
				}
				sb.append(mFeedLabelModel.getLabelName());
			}
			holder.tagTv.setText(sb.toString());
			holder.tagContainer.setVisibility(View.VISIBLE);
		} else {
			holder.tagContainer.setVisibility(View.GONE);
		}
		holder.dateTv.setText(DateUtils.getMonthDate(item.getCreateTime()));
		return convertView;
	}

	/**
	 * Caches a row's looked-up views; image1 to image9 are filled only when a stub was inflated,
	 * and binding uses only the first image-count of them.
	 */
	static class ViewHolder {
		ImageView avatarImg;
		TextView userNameTv;
		TextView dateTv;
		SpanTextView msgTv;

		TextView praiseCountTv;
		TextView commentCountTv;

		TextView tagTv;
		View tagContainer;
		View header;

		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
		ImageView image6;
		ImageView image7;
		ImageView image8;
		ImageView image9;

	}
}
