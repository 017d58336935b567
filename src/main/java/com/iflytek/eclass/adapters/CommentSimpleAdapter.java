/*
 * Binds a feed's comments to list rows, each showing an author line with clickable names, an
 * optional image or audio attachment, and tap handlers. getView fills a cached row holder and
 * attaches listeners that either ask the host screen, through EventBus events, to open a reply
 * box, or start deletion. delete shows a two-button menu dialog, checks the speech ban, posts the
 * delete request and then, depending on the host screen type, edits the shared comment list and
 * feed count or leaves that to the screen. The comment list and feed are shared with the caller
 * and changed in place.
 */
package com.iflytek.eclass.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.JXTMain;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.ImagePagerView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.eclass.views.TrendsFilteredByTagActivity;
import com.iflytek.eclass.views.dialogs.MenuDialog;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommentSimpleAdapter extends BaseAdapter {
	public static final String TAG = "CommentSimpleAdapter";

	/**
	 * Starts at -1 and is never changed in this class, so getPercent always returns -1.
	 */
	private int percent = -1;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CommentModel> commentInfos = new ArrayList<CommentModel>();
	private EClassApplication app;
	private MenuDialog mMenuDialog;
	/**
	 * Used by the long-press check deleteAble and by the comment count update after a delete.
	 */
	private FeedModel feed = new FeedModel();

	/**
	 * The list is stored by reference, so local removals after a delete also change the caller's
	 * list. The application context must be an EClassApplication or the cast fails.
	 */
	public CommentSimpleAdapter(Context context,
			ArrayList<CommentModel> commentInfos, FeedModel feed) {
		this.context = context;
		this.commentInfos = commentInfos;
		inflater = LayoutInflater.from(context);
		app = (EClassApplication) context.getApplicationContext();
		this.feed = feed;
	}

	public int getPercent() {
		return this.percent;
	}

	@Override
	public int getCount() {
		return commentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return commentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when a comment is removed.
		return position;
	}

	/**
	 * Swaps the backing list and feed but does not call notifyDataSetChanged; the caller must do
	 * that to refresh rows.
	 */
	public void initAdapter(ArrayList<CommentModel> commentInfos,
			FeedModel feed) {
		this.commentInfos = commentInfos;
		this.feed = feed;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are recycled: a new row inflates the layout and caches its child views in the tag,
		// and a reused row takes them back from the tag.
		MyViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.group_comment_simple_item,
					null);
			viewHolder.commentCotent = (SpanTextView) convertView
					.findViewById(R.id.comment_content);
			viewHolder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_layout);
			viewHolder.addPicImg = (ImageView) convertView
					.findViewById(R.id.attach_pic);
			viewHolder.recordView = (AudioPlayView) convertView
					.findViewById(R.id.record_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}

		viewHolder.commentCotent.setMovementMethod(LinkMovementMethod
				.getInstance());
		// The text is rebuilt on every bind because the spans depend on this row's users.
		viewHolder.commentCotent.setText(addClickableUser(commentInfos
				.get(position)), TextView.BufferType.SPANNABLE);
		// Only the first attachment is shown; a null or empty list hides both the image and the
		// audio views.
		if (commentInfos.get(position).getAttachments() != null) {
			if (commentInfos.get(position).getAttachments().size() > 0) {
				// 0: image attachment
				if (commentInfos.get(position).getAttachments().get(0)
						.getAttachType() == 0) {
					ImageLoader
							.getInstance()
							.displayImage(
									commentInfos.get(position).getAttachments()
											.get(0).getThumbUrl(),
									viewHolder.addPicImg,
									app.getOptionsForThumb());
					viewHolder.addPicImg.setVisibility(View.VISIBLE); // 配置图片
					viewHolder.recordView.setVisibility(View.GONE);// 录音
				} else if (commentInfos.get(position).getAttachments().get(0)
						.getAttachType() == 1) { // 1: audio attachment
					viewHolder.addPicImg.setVisibility(View.GONE); // 配置图片
					viewHolder.recordView.setVisibility(View.VISIBLE);// 录音

					FeedAttachmentModel audioInfo = commentInfos.get(position)
							.getAttachments().get(0);
					viewHolder.recordView.setSynObj(audioInfo.getDownloadUrl());
					viewHolder.recordView.initData(audioInfo.getDuration(),
							GroupUtil.getFileName(audioInfo.getDownloadUrl()),
							audioInfo.getDownloadUrl(), !audioInfo.isLocal());
					// The cast binds before the division, so a duration of 5400 becomes 5400 /
					// 1000 = 5 when passed to the width helper.
					GroupUtil.setRecordWidth(
							viewHolder.recordView,
							(int) commentInfos.get(position).getAttachments()
									.get(0).getDuration() / 1000);
				} else {
					// Any other attach type hides both views, so a recycled row keeps nothing from
					// its previous comment.
					viewHolder.addPicImg.setVisibility(View.GONE); // 配置图片
					viewHolder.recordView.setVisibility(View.GONE);// 录音
				}
			} else { //两者都没有
				viewHolder.addPicImg.setVisibility(View.GONE); // 配置图片
				viewHolder.recordView.setVisibility(View.GONE);// 录音
			}
		} else {
			viewHolder.addPicImg.setVisibility(View.GONE); // 配置图片
			viewHolder.recordView.setVisibility(View.GONE);// 录音
		}
		final MyViewHolder holder = viewHolder;
		// Listeners are set again on each bind so that they capture this row's position.
		holder.commentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Comments whose id starts with "temp" ignore taps.
				if (!commentInfos.get(position).getCommentId()
						.startsWith("temp")) {
					if (commentInfos
							.get(position)
							.getFromUser()
							.getUserId()
							.equals(app.getCurrentUser().getUserId())) // 自己的评论
					{
						delete(position);
					} else {
						// 他人的评论，回复
						Bundle bundle = new Bundle();
						bundle.putString("feedId", String
								.valueOf(commentInfos.get(position)
										.getFeedId()));

						bundle.putString("toUserId",
								commentInfos.get(position).getFromUser()
										.getUserId());
						bundle.putString("toUserName",
								commentInfos.get(position).getFromUser()
										.getUserName());

						int[] location = new int[2];
						v.getLocationInWindow(location);
						// The tapped row's bottom edge in window coordinates (top y plus height)
						// is sent so the host screen can place its reply box.
						bundle.putInt("ref_height", location[1] + v.getHeight());

						// The host screen's class decides the event type; any other context posts
						// nothing, so the tap does nothing.
						if (context instanceof JXTMain
								|| context instanceof FeedPublishedView) {
							BaseEvents events = new BaseEvents(EventsConfig.COMMENT_LAYOUT_SHOW, bundle);
							EventBus.getDefault().post(events);
						} else if (context instanceof TaskDetailView) {
							BaseEvents events = new BaseEvents(EventsConfig.COMMENT_LAYOUT_SHOW_TASK, bundle);
							EventBus.getDefault().post(events);
						} else if (context instanceof TrendsFilteredByTagActivity) {
							BaseEvents events = new BaseEvents(EventsConfig.COMMENT_LAYOUT_SHOW_TAG, bundle);
							EventBus.getDefault().post(events);
						}
					}
				}

			}
		});

		holder.commentLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (!commentInfos.get(position).getCommentId()
						.startsWith("temp")) {
					// Returning true consumes the long press so the normal click does not fire as
					// well; otherwise false lets it through.
					if (commentInfos.get(position).deleteAble(feed)) { // 可删除的删除
						delete(position);
						return true;
					}
				}
				return false;
			}
		});

		holder.addPicImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<String> urls = new ArrayList<String>();
				// Assumes the image view is only visible when the first attachment exists; the
				// preview URL, not the thumbnail, is opened at index 0.
				String commentImgUrl = commentInfos.get(position)
						.getAttachments().get(0).getPreviewUrl();

				urls.add(commentImgUrl);

				imageBrower(0, urls.toArray(new String[urls.size()]));
			}
		});

		return convertView;
	}

	/**
	 * Builds "from" + answer word + "to" + ": " + content, passes it through Str2Unicode, HTML
	 * parsing and expression rendering, then marks each name as a clickable span that opens that
	 * user's profile.
	 */
	private SpannableStringBuilder addClickableUser(CommentModel model) {
		String commentStr = "";
		if (model.getFromUser() != null) {
			commentStr += model.getFromUser().getUserName();
		}
		if (model.getToUser() != null) {
			commentStr += context.getResources().getString(
					R.string.group_fragment_answer)
					+ model.getToUser().getUserName();
		}
		commentStr += ": " + model.getContent();

		commentStr = Util.Str2Unicode(commentStr);

		SpannableStringBuilder newTitle = new SpannableStringBuilder();
		newTitle.append(SpanTextView.getExpression(Html.fromHtml(commentStr),
				context));

		// The header is cut at the first ": " and split on the answer word as a regular
		// expression. For "Ann" + W + "Bob: hi" this gives ["Ann", "Bob"], with spans from 0 and
		// from 3 plus W's length.
		String tempStr = commentStr.split(": ")[0];
		String[] sourceStrArray = tempStr.split(context.getResources()
				.getString(R.string.group_fragment_answer));
		if (sourceStrArray.length > 0) {
			for (int i = 0; i < sourceStrArray.length; i++) {
				String key = sourceStrArray[i];
				// Offsets come from commentStr and use the first match of each name, while the
				// spans are set on newTitle.
				int start = commentStr.indexOf(key);
				// Piece 0 is the author and piece 1 the reply target; any further piece gets an
				// empty UserModel.
				final UserModel modelTemp = i == 0 ? model.getFromUser() : i == 1 ? model
						.getToUser() : new UserModel();
				newTitle.setSpan(new ClickableSpan() {
					@Override
					//整体中的某个点击事件
					public void onClick(View widget) {
						Intent intent = new Intent();
						CommonUtil.goPersonalProfilePage(
								context,
								intent,
								modelTemp.getUserId(),
								modelTemp.getUserName(),
								modelTemp.getRoleName(),
								false,
								0);
					}

					@Override
					//设置标题属性,包括颜色
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Drawn in the blue text colour with no underline.
						ds.setColor(context.getResources().getColor(R.color.blue_txt));
						ds.setUnderlineText(false); // 设置无下划线
					}
				}, start, start + key.length(), 0);
			}
		}

		return newTitle;
	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById.
	 */
	private class MyViewHolder {
		public SpanTextView commentCotent;
		public ImageView addPicImg;
		public AudioPlayView recordView;
		public LinearLayout commentLayout;
	}

	// 放大浏览图片
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerView.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * The position is captured when the dialog is built and read again in the callbacks, so it
	 * still indexes the same comment only if the list has not changed in between.
	 */
	private void delete(final int position) {
		// The try only covers building and showing the dialog; the button and network callbacks
		// run later, outside it.
		try {
			showMenuDialog(
					context.getResources().getString(R.string.delete),
					context.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							// The context must be an Activity for this cast. A banned user gets a
							// notice and no request is sent.
							DataProvider.isSpeechBanned((Activity) context, new DataProvider.DataCallback() {
								@Override
								public void onResult(boolean isBanned) {
									if (isBanned) {
										ToastUtil.showNoticeToast(context, CommonUtil.getBanSpeechNotice());
									} else {

										String CommentDeleteUrl = UrlConfig.CommentDelete;
										RequestParams params = new RequestParams();
										params.add("commentId",
												commentInfos.get(position)
														.getCommentId() + "");
										params.add(
												"userId",
												commentInfos.get(position)
														.getFromUser()
														.getUserId());
										LogUtil.debug(
												"删除评论",
												UrlConfig.CommentDelete + "&"
														+ params);
										// Without a token for the delete URL, an error toast is
										// shown and no request is made.
										if (app.getToken(CommentDeleteUrl) == null) {
											ToastUtil
													.showErrorToast(
															context,
															context.getResources()
																	.getString(
																			R.string.info_token_fail));
											return;
										}
										app.getClient().post(context,
												CommentDeleteUrl, params,
												new TextHttpResponseHandler() {
													@Override
													public void onFailure(
															int statusCode,
															Throwable throwable) {
														// On failure only a toast is shown; the list and
														// dialog are left as they are.
														ToastUtil
																.showNoticeToast(
																		context,
																		context.getResources()
																				.getString(
																						R.string.group_delete_fail));
													}

													@Override
													public void onSuccess(
															int arg0,
															String response) {
														try {
															Bundle bundle = new Bundle();
															bundle.putInt(
																	"feedId",
																	commentInfos
																			.get(position)
																			.getFeedId());
															bundle.putString(
																	"commentId",
																	commentInfos
																			.get(position)
																			.getCommentId());
															// The bundle is filled before any removal, so it
															// still holds the deleted comment's feed id and
															// comment id.
															DialogUtil.cancelDialog(mMenuDialog);
															// On the tag screen the comment is removed here and
															// the count synced before the refresh event.
															if (context instanceof TrendsFilteredByTagActivity) {
																commentInfos.remove(position);
																feed.setCommentCount(commentInfos.size());
																BaseEvents events = new BaseEvents(EventsConfig.NOTIFICHANGED_TAG);
																EventBus.getDefault()
																		.post(events);
															} else if (context instanceof TaskDetailView) {
																// On the task screen the list is left alone; the
																// screen handles the event using the bundle ids.
																BaseEvents event = new BaseEvents(
																		EventsConfig.DELETE_TASK_COMMENT,
																		bundle);
																EventBus.getDefault()
																		.post(event);
															} else {
																commentInfos
																		.remove(position);
																feed.setCommentCount(commentInfos
																		.size());
																// The event carries 0 - 1 = -1, one comment fewer,
																// and NOTIFICHANGED follows to refresh the list.
																Integer stateFlag = 0;
																BaseEvents events = new BaseEvents(
																		EventsConfig.COMMENT_CHANGE,
																		stateFlag - 1);
																EventBus.getDefault()
																		.post(events);

																EventBus.getDefault()
																		.post(new BaseEvents(EventsConfig.NOTIFICHANGED));
															}
														} catch (Exception e) {
															e.printStackTrace();
														}

													}
												});
									}
								}
							});
						}
					}, new DialogInterface.OnClickListener() {// "取消"
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							DialogUtil.cancelDialog(mMenuDialog);
						}
					});
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	private void showMenuDialog(String topBtnName, String bottomBtnName,
			DialogInterface.OnClickListener topClickListener,
			DialogInterface.OnClickListener bottomClickListener) {
		// Any earlier menu is closed first, so mMenuDialog refers to only the dialog just shown;
		// the cancel button and a successful delete close it through this field.
		DialogUtil.cancelDialog(mMenuDialog);
		// The top button takes the first listener (delete) and the bottom the second (cancel).
		mMenuDialog = DialogUtil.createMenuDialog(context, topBtnName,
				bottomBtnName, topClickListener, bottomClickListener, null);
		mMenuDialog.show();
	}
}
