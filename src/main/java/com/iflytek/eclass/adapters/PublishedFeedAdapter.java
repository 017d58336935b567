/*
 * Supplies list rows for the feeds held in a list passed in by the caller, which the adapter keeps
 * by reference and so shares with that caller. Each bind fills a recycled or new row with the day
 * and month of the feed's create time, its text or task title, and either a picture grid or a
 * general attachment view. Tapping a grid cell opens an image pager or a detail screen. The delete
 * button opens a confirm dialog, sends a GET to the trend-delete URL and, on success, removes the
 * feed from the shared list, refreshes the rows and posts EventBus events.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedCountModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.TaskUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.eclass.views.ImagePagerView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.eclass.views.commenviews.CommonAttachView;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.RecordPlayerView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.superEdit.SpanTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

/**
 * 已经发布的trend adapter
 */
public class PublishedFeedAdapter extends BaseAdapter{

	private Context mContext;
	private List<FeedModel> mFeedList;	//已发送的trend消息列表
	
	private LayoutInflater inflater;
	private EClassApplication app;//应用级别信息存储
	/**
	 * Only one confirm dialog is tracked; showChooseDialog cancels the previous one before
	 * replacing it, and the dialog buttons and the success path close it through this field.
	 */
	private ChooseDialog mChooseDialog;
	
	private int isPlayingFeedId = -1;//根据该id判断播放动作是否是该view
	private int percent = -1;//播放进度
	private RecordPlayerView playingView = null; //控制进度的view
	
	private FeedCountModel feedCountModel;
	
	/*构造方法*/
	public PublishedFeedAdapter(Context context, List<FeedModel> feedlist, FeedCountModel mFeedCount){
		mFeedList = feedlist;
		mContext = context;
		this.feedCountModel = mFeedCount;
		inflater = LayoutInflater.from(mContext);
		// The application context must be an EClassApplication, or this cast throws a
		// ClassCastException when the adapter is built.
		app = (EClassApplication) mContext.getApplicationContext();
	}
	
	public void setIsPlayingFeedId(int feedId){
		this.isPlayingFeedId = feedId;
	}
	
	public void setFeedCountModel(FeedCountModel feedCountModel) {
		this.feedCountModel = feedCountModel;
	}

	public int getPercent() {
		return percent;
	}

	@Override
	public int getCount() {
		// A null list is reported as having no rows, so the list view asks for none.
		if(mFeedList != null){
			return mFeedList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mFeedList != null){
			return mFeedList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids of later rows shift by one after a feed is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final FeedModel feed = mFeedList.get(position);
		ViewHolder viewHolder = null;
		// A recycled row keeps its ViewHolder in its tag and still shows the last feed bound to
		// it, so every view below is set again on each call, including visibility in both
		// branches.
		if(convertView == null){
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.feed_published_item2, null);
			viewHolder.publishedDay = (TextView)view.findViewById(R.id.published_day);
			viewHolder.publishedMonth = (TextView)view.findViewById(R.id.published_month);
			viewHolder.feedContent = (SpanTextView)view.findViewById(R.id.feed_content);
			viewHolder.feedPictures = (MyGridView)view.findViewById(R.id.feed_pictures);
			viewHolder.delete_txt = (TextView)view.findViewById(R.id.delete_txt);
			viewHolder.attachView = (CommonAttachView)view.findViewById(R.id.attach_layout);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder)view.getTag();
		}
		
		// The create time is held as a string and parsed as a long; a non-numeric value throws
		// NumberFormatException here.
		viewHolder.publishedDay.setText(Util.getDate(Long.valueOf(feed.getCreateTime()), "day"));
		viewHolder.publishedMonth.setText(Util.getDate(Long.valueOf(feed.getCreateTime()), "ch_month"));
		
		if(StringUtil.isBlank(feed.getContent())){
			viewHolder.feedContent.setVisibility(View.GONE);
		}else{
			viewHolder.feedContent.setVisibility(View.VISIBLE);
		}
		
		// Types 1 and 2 show the title built by TaskUtil; LinkMovementMethod lets clickable spans
		// in that text react to taps.
		if(feed.getTypeExt() == 2||feed.getTypeExt() == 1){//任务显示任务标题
			viewHolder.feedContent.setMovementMethod(LinkMovementMethod.getInstance());
			viewHolder.feedContent.setVisibility(View.VISIBLE);
			viewHolder.feedContent.setText(TaskUtil.addTaskTitle(mContext, feed, true), TextView.BufferType.SPANNABLE);
			GroupUtil.startLink(mContext, viewHolder.feedContent);
			
		}else{
			viewHolder.feedContent.setVisibility(View.VISIBLE);
			viewHolder.feedContent.setText(feed.getContent(), TextView.BufferType.SPANNABLE);
			GroupUtil.startLink(mContext, viewHolder.feedContent);
		}

		//判断是否都是图片
		if(feed.getAttachments().size() > 1&&GroupUtil.isAttchAllPic(feed.getAttachments())){//多张图片，显示图片集
			// For example, three attachments that are all pictures show as a grid, while a single
			// picture, or a mix of a picture and another file, goes to the attachment view.
			viewHolder.feedPictures.setAdapter(new PictureShowAdapter(mContext, feed.getAttachments(), 2));
			viewHolder.attachView.setVisibility(View.GONE);
			viewHolder.feedPictures.setVisibility(View.VISIBLE);
		}else{
			viewHolder.attachView.setVisibility(View.VISIBLE);
			viewHolder.feedPictures.setVisibility(View.GONE);
			
			viewHolder.attachView.initdata(mContext, feed);
			
		}
		// The check uses the owner of the list's first feed for every row, not the owner of this
		// row's feed. Delete shows when the current user is that owner, or when the current user's
		// role is "teacher" and that owner's is not. For example, a teacher viewing a student's
		// feeds sees it, and a student viewing a teacher's feeds does not.
		if(mFeedList.size() > 0){
			if (app.getCurrentUser().getUserId().equals(mFeedList.get(0).getOwner().getUserId())||
					(app.getCurrentUser().getRoleName().equals("teacher") && (!mFeedList.get(0).
							getOwner().getRoleName().equals("teacher")))) {
				viewHolder.delete_txt.setVisibility(View.VISIBLE);
			}else{
				viewHolder.delete_txt.setVisibility(View.GONE);
			}
		}
		// Copies this row's attachments at bind time, so the click listener keeps them even after
		// the row is rebound to another feed.
		final List<FeedAttachmentModel> attachmentInfos = new ArrayList<FeedAttachmentModel>();
		attachmentInfos.addAll(feed.getAttachments());
		viewHolder.feedPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A cell below the attachment count opens the image pager at that index; any
				// position at or past that count opens the feed or task detail instead.
				if(position < attachmentInfos.size()){
					showImages(position, attachmentInfos);
				}else{
					//展开更多
					goIntent(feed);
				}
			}
		});

		// The listener is set again on every bind, so it captures this row's feed and not a feed
		// that was bound to the recycled view earlier.
		viewHolder.delete_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChooseDialog(mContext.getResources().getString(R.string.group_delete_trend),
						mContext.getResources().getString(R.string.cancel),
						mContext.getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DialogUtil.cancelDialog(mChooseDialog);
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Any exception while building or sending the request only closes
								// the dialog, and the feed stays in the list.
								try {
									/* 删除朋友圈信息 */
									RequestParams ch = new RequestParams();
									ch.add("feedId", feed.getId() + "");
									ch.add("userId", feed.getOwner().getUserId());

									String url = UrlConfig.TrendDelete;
									
									// Without a token the request is not sent; an error toast
									// shows and the dialog stays open.
									if(null==app.getToken(url))
									{
										ToastUtil.showErrorToast(mContext, mContext.getResources().getString(R.string.info_token_fail));
										return;
									}
									app.getClient().get(mContext, url, ch, new TextHttpResponseHandler() {
										
										@Override
										public void onFailure(int statusCode, Throwable _t) {
											// On failure only a notice toast shows; the dialog
											// stays open and the list is unchanged.
											ToastUtil.showNoticeToast(mContext, mContext.getResources().getString(R.string.group_delete_fail));
										}
										
										@Override
										public void onSuccess(int statusCode, String content) {
											try {
												// The feed is removed from the shared list by object
												// equality before the events are posted, so the rows
												// refresh first. Then DELETE_TREND carries the feed
												// id, DELETE_TASK carries the homework assignment id
												// for type 2 only, and FEED_COUNT_CHANGE follows.
												mFeedList.remove(feed);
												notifyDataSetChanged();
												/* 触发朋友圈删除事件 */
												EventBus.getDefault().post(new BaseEvents(EventsConfig.DELETE_TREND, Integer.valueOf(feed.getId())));
												
												//老师删除了作业，发送类型的 id
												if (feed.getTypeExt() == 2) {
													/* 老师删除作业 -->更新我已布置的列表 */
													EventBus.getDefault().post(new BaseEvents(EventsConfig.DELETE_TASK, Integer.valueOf(feed.getHomeworkAssign().getHomeworkAssignId())));
												}
												
												DialogUtil.cancelDialog(mChooseDialog);
												EventBus.getDefault().post(new BaseEvents(EventsConfig.FEED_COUNT_CHANGE));
											} catch (IndexOutOfBoundsException e) {
												// If IndexOutOfBoundsException is thrown, the dialog
												// is closed and any events not yet posted are
												// skipped.
												DialogUtil.cancelDialog(mChooseDialog);
											}
										}
									});
								} catch (Exception e) {
									DialogUtil.cancelDialog(mChooseDialog);
								}
							}
						});
			}
		});
		return view;
	}

	/**
	 * Holds the row views found once at inflation; only the first five fields and delete_txt are
	 * filled by this adapter.
	 */
	public static class ViewHolder{
		TextView publishedDay;
		TextView publishedMonth;
		SpanTextView feedContent;
		MyGridView feedPictures;
		CommonAttachView attachView;
		
		public TextView delete_txt;
		
		ImageView userAvatar;
		TextView userName;
		TextView commentCount;
		TextView zanCount;
		TextView trendCount;
		TextView zanedCount;
	}
	
	/**
	 * Collects the preview URLs in attachment order, so the index passed in points at the tapped
	 * picture in the pager, which reads them under "image_urls" and "image_index".
	 */
	private void showImages(int index, List<FeedAttachmentModel> attachmentInfos){
		String urls[] = new String[attachmentInfos.size()];
		for(int i=0;i<attachmentInfos.size();i++){
			urls[i] = attachmentInfos.get(i).getPreviewUrl();
		}
		Intent intent = new Intent(mContext, ImagePagerView.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", index);
		mContext.startActivity(intent);
	}
	
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerView.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	
	/**
	 * Type 1 opens TaskDetailView with only the homework assignment id under "taskId"; every other
	 * type, type 2 included, opens FeedDetailView with the whole feed serialized under "feedInfo".
	 */
	private void goIntent(FeedModel feed){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if(feed.getTypeExt() != 1){
			intent.setClass(mContext, FeedDetailView.class);
			bundle.putSerializable("feedInfo", feed);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}else{
			intent.setClass(mContext, TaskDetailView.class);
			bundle.putSerializable("taskId", feed.getHomeworkAssign().getHomeworkAssignId());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
	/**
	 * Cancels any open dialog first, so repeated delete taps never leave two confirm dialogs on
	 * screen at once.
	 */
	private void showChooseDialog(String title, String cancel, String sure, DialogInterface.OnClickListener clickListener1, DialogInterface.OnClickListener clickListener2) {
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(this.mContext, title, cancel, sure, clickListener1, clickListener2 );
		mChooseDialog.show();
	}
}
