/*
 * Shows a list of feed posts with the owner's avatar, role icon, name, date, text, and either a
 * picture grid or an attachment view. Taps are routed from each row: a picture opens
 * ImagePagerView at that index, a grid cell past the attachment count opens FeedDetailView, and
 * the avatar or name opens the owner's profile. The feed list and application object come from the
 * constructor and are kept by reference. isPlayingFeedId, percent and playingView make up separate
 * playback-progress state used only by notifyPercent.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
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
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.TaskUtil;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.eclass.views.ImagePagerView;
import com.iflytek.eclass.views.commenviews.CommonAttachView;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.RecordPlayerView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class CollectedFeedAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if(mFeedList!=null)
		{
			return mFeedList.size();
		}
		else
			return 0;
	}

	@Override
	public Object getItem(int i) {
		// Returns null instead of failing when the list is null or the index is at or past the
		// end.
		if(mFeedList!=null&&mFeedList.size()>i)
		{
			return mFeedList.get(i);
		}
		else
			return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getItem, this has no null or range guard; it relies on getCount limiting the
		// positions.
		final FeedModel feed = mFeedList.get(position);
		ViewHolder holder;
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.feed_collected_item,
					null);
			holder.userAvatar = (ImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.publish_time);
			holder.feedContent = (SpanTextView) convertView
					.findViewById(R.id.feed_content);
			holder.feedPictures = (MyGridView) convertView
					.findViewById(R.id.feed_pictures);
			holder.attachView = (CommonAttachView) convertView
					.findViewById(R.id.attach_layout);
			holder.imgRole = (ImageView) convertView.findViewById(R.id.role_img);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The role icon shows only when the feed has an owner, and it is hidden otherwise so a
		// recycled row does not keep an old icon.
		if(feed.getOwner() != null){
	    	UIhelper.setRoleImage(holder.imgRole, feed.getOwner().getRoleName());
	    	holder.imgRole.setVisibility(View.VISIBLE);
	    }else{
	    	holder.imgRole.setVisibility(View.GONE);
	    }
		// Every link from owner to middle avatar URL is null-checked. When one is missing, a null
		// URL still goes through the loader, so the row's previous avatar is replaced under the
		// same round-rect options.
		if(feed.getOwner()!=null&&feed.getOwner().getAvatar()!=null&&feed.getOwner().getAvatar().getMiddle()!=null)
		{
			ImageLoader.getInstance().displayImage(feed.getOwner().getAvatar().getMiddle(),holder.userAvatar,app.getOptionsForRoundRectAvatar());
		}else{
			ImageLoader.getInstance().displayImage(null,holder.userAvatar,app.getOptionsForRoundRectAvatar());
		}
		
		holder.userName.setText(feed.getOwner()!=null?feed.getOwner().getUserName():"");
		// The create time goes through Long.valueOf and is formatted with a two-digit year by
		// Util.getDate.
		holder.createTime.setText(Util.getDate(Long.valueOf(feed.getCreateTime()), "yy-MM-dd"));
    	 // This first visibility check is overwritten by both branches below. Types 1 and 2 force
    	 // the text visible even when the content is blank, because the task title is always
    	 // prepended. They also enable link movement so spans can be tapped.
    	 if(StringUtil.isBlank(feed.getContent())){
	        	holder.feedContent.setVisibility(View.GONE);	
	        }
	        else{
	        	holder.feedContent.setVisibility(View.VISIBLE);
	        }
	        if (feed.getTypeExt() == 2||feed.getTypeExt() == 1) {
	        	holder.feedContent.setMovementMethod(LinkMovementMethod.getInstance());
				holder.feedContent.setVisibility(View.VISIBLE);
				holder.feedContent.setText(
						TaskUtil.addTaskTitle(mContext, feed, true),
						TextView.BufferType.SPANNABLE);
				GroupUtil.startLink(mContext, holder.feedContent);

			} else {

				holder.feedContent.setVisibility(StringUtil.isBlank(feed.getContent()) ? View.GONE : View.VISIBLE);
				holder.feedContent.setText(feed.getContent(),
						TextView.BufferType.SPANNABLE);
				GroupUtil.startLink(mContext, holder.feedContent);
			}
	        // Builds a default picture adapter with the extra argument 2. It is replaced with the
	        // two-argument form only in the all-pictures case below.
	        holder.feedPictures.setAdapter(new PictureShowAdapter(mContext,feed.getAttachments(),2));
	        //判断是否全是图片
	        if(feed.getAttachments().size()>1 && GroupUtil.isAttchAllPic(feed.getAttachments())){
	        	holder.feedPictures.setAdapter(new PictureShowAdapter(mContext,feed.getAttachments()));
				holder.attachView.setVisibility(View.GONE);
				holder.feedPictures.setVisibility(View.VISIBLE);
			}else{
				holder.attachView.setVisibility(View.VISIBLE);
				holder.feedPictures.setVisibility(View.GONE);
				//附件
				holder.attachView.initdata(mContext,feed);
		    }
	        //点击图片时查看大图，超出图片数时进入详情
	        final ArrayList<FeedAttachmentModel> attachmentInfos = new ArrayList<FeedAttachmentModel>();
			attachmentInfos.addAll(feed.getAttachments());
	        holder.feedPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parentView, View view, int positon, long id) {
						if(positon<attachmentInfos.size()){
							showImages(positon,attachmentInfos);
						}else{
							goIntent(feed);
						}
					}
				});
	        
	        // Does nothing when the feed has no owner. Otherwise it opens the profile page with
	        // the owner's ID, name and role.
	        holder.userAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(feed.getOwner()==null) return;
					Intent intent = new Intent();
					CommonUtil.goPersonalProfilePage(mContext,
							intent, feed.getOwner().getUserId(), feed
									.getOwner().getUserName(), feed
									.getOwner().getRoleName(), false,0);
				}
			});
	        holder.userName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(feed.getOwner()==null) return;
					Intent intent = new Intent();
					CommonUtil.goPersonalProfilePage(mContext, intent, feed
							.getOwner().getUserId(), feed.getOwner()
							.getUserName(), feed.getOwner().getRoleName(),
							false,0);
				}
			});
		return convertView;
	}
   
   /**
    * Builds a URL array in attachment order, so the tapped position indexes the same picture in
    * the pager. The pager reads the "image_urls" and "image_index" extras.
    */
   private void showImages(int position,
			List<FeedAttachmentModel> attachments) {
		String[] urls = new String[attachments.size()];
		for (int i = 0; i < attachments.size(); i++) {
			urls[i] = attachments.get(i).getPreviewUrl();
		}
		Intent intent = new Intent(mContext,ImagePagerView.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Sends the whole FeedModel, serialized in the bundle under "feedInfo", to the detail screen.
	 */
	private void goIntent(FeedModel feed) {
		Intent intent = new Intent();
		intent.setClass(mContext, FeedDetailView.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("feedInfo", feed);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	/**
	 * Caches row views in the tag so recycled rows skip findViewById.
	 */
	public  static class ViewHolder {
		ImageView userAvatar;
		TextView userName;
		TextView createTime;
		SpanTextView feedContent;
		MyGridView feedPictures;
		ImageView imgRole;
		CommonAttachView attachView;
	
	}
	/**
	 * Supplies the round-rect avatar display options used in getView.
	 */
	private EClassApplication app;
	/**
	 * Stays -1 until setIsPlayingFeedId is called. notifyPercent compares it with the playing
	 * view's tag parsed as an integer.
	 */
	private int isPlayingFeedId = -1;
   public void setIsPlayingFeedId(int isPlayingFeedId) {
		this.isPlayingFeedId = isPlayingFeedId;
	}
   /**
    * Stays -1 until notifyPercent stores a value.
    */
   private int percent = -1;
	
	
	public int getPercent() {
	return percent;
}

	private RecordPlayerView playingView = null;
public CollectedFeedAdapter(Context context,List<FeedModel> feedList,EClassApplication app) {
		this.mFeedList = feedList;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.app = app;
	}
  private List<FeedModel> mFeedList;
  private Context mContext;
 private LayoutInflater inflater;
 /**
  * Stores the percent first, then passes it to playingView only when that view's tag parses to
  * isPlayingFeedId. Otherwise the view gets -1. Any exception, such as a null view or a
  * non-numeric tag, is caught and only logged.
  */
 public void notifyPercent(int percent){
	 	this.percent = percent;
 	 try {
			if(Integer.valueOf(playingView.getTag().toString())==isPlayingFeedId){
						playingView.updatePercent(percent);
							}else{
			playingView.updatePercent(-1);
			}
	} catch (Exception e) {
		LogUtil.error("更新进度找不到view","");
	}	    
 }
}
