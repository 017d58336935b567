/*
 * Turns a list of TweetItem objects into rows for an Android list view, using one of two row
 * layouts chosen by the three view types from getItemViewType. getView inflates a row or reuses a
 * recycled one, caches its child views in a ContentHolder kept as the row's tag, and then rebinds
 * every part of the row from the item at that position. The parts are owner, text, receipt button,
 * read counts, date or medal, picture slots, praise, comments, voice player, attachments and the
 * quoted tweet. Taps are forwarded to an OnTweetActionListener, and an OnItemShowListener is told
 * about each row once binding ends. The adapter keeps the list it was given and indexes into it
 * directly.
 */
package cn.com.belterix.tweet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.Attachment.Type;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxBitmap;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.FleafGallery;
import com.widget.GoogleGallery;

import java.util.List;

/**
 * Keeps the drawables and format strings loaded once in the constructor and shares them across
 * every row this adapter binds.
 */
public class TweetAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied; getCount, getItem, getItemViewType and getView all index into
	 * it, so list positions and row positions are the same.
	 */
	private List<TweetItem> tweetItems;
	private Context context;
	/**
	 * May be null; every click handler below checks it before calling, so with no listener set,
	 * taps do nothing.
	 */
	private OnTweetActionListener onTweetActionListener;
	private OnItemShowListener onItemShowListener;
	/**
	 * Loads avatar and medal images from their URLs into the given ImageViews.
	 */
	private BitmapManager bitmapManager;
	/**
	 * View-type values must stay in the range 0 to getViewTypeCount() - 1, because the list uses
	 * them as indices of its recycled-view pools.
	 */
	private static final int DIRECT = 0;
	private static final int TRANSMIT = 1;
	private static final int REPLY = 2;
	private ImageSpanUtils imageSpanUtils;
	/**
	 * Shared by all rows; setBounds is called before each use because setCompoundDrawables draws
	 * nothing for a drawable without bounds.
	 */
	private Drawable paiseLikedImage = null;
	private Drawable paiseImage = null;
	/**
	 * Format strings filled with two integers: the read count and the total of read plus unread.
	 */
	private String tweetReadcountStr;
	private String tweetReceiptStr;
	/**
	 * Supplies the host used to build avatar URLs.
	 */
	private HttpUtils httpUtils;
	
	/**
	 * Needs a Context with resources; strings and drawables are read here once so that getView
	 * does not reload them for every row.
	 */
	public TweetAdapter(String name, 
					List<TweetItem> tweetItems, 
					BitmapManager bitmapManager,
					Context context) {
		this.context = context;
		this.tweetItems = tweetItems;
		this.bitmapManager = bitmapManager;
		AppContext.getInstance().getHost().isTeacher();
		tweetReadcountStr = context.getResources().getString(R.string.view_tweet_readcount);
		tweetReceiptStr = context.getResources().getString(R.string.view_tweet_receipt);
		imageSpanUtils = new ImageSpanUtils();
		paiseLikedImage = context.getResources().getDrawable(R.drawable.icon_praise_gray_small_love);
		paiseImage = context.getResources().getDrawable(R.drawable.icon_praise_gray_small);
		// Looked up by bean name and cast, so a bean of another type would fail here with
		// ClassCastException.
		httpUtils = (HttpUtils)BeanFactoryProxy.getBean("httpUtils");
	}
	
	@Override
	public int getCount() {
		return tweetItems.size();
	}
	@Override
	public Object getItem(int position) {
		return tweetItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an item when the list changes.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return (DIRECT, TRANSMIT,
		// REPLY).
		return 3;
	}
	
	@Override
    public int getItemViewType(int position) {
		// A referred tweet takes precedence over a reply: an item with both is TRANSMIT. TRANSMIT
		// and REPLY share one layout but are kept as separate types.
		TweetItem items = tweetItems.get(position);
		if(items.getReferedTweet() != null){
			return TRANSMIT;
		}else if(items.getReplayTweet() != null){
			return REPLY;
		}else{
			return  DIRECT;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ContentHolder holder = null;
		
		// A new row is built only when the list offers no recycled one; recycled rows come from
		// the same view type, so the holder in their tag matches the layout.
		if (null == convertView) {
			if (getItemViewType(position) == DIRECT) {
				// Inflating with a null parent drops the layout params declared on the layout's
				// root element.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tweet, null);
			}
			else if (getItemViewType(position) == TRANSMIT ||
					getItemViewType(position) == REPLY) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tweet_transmit, null);
			}
			
			// findViewById returns null for ids the inflated layout lacks, so some holder fields
			// can be null for a given layout.
			holder = new ContentHolder();
			holder.btnComment = (Button) convertView.findViewById(R.id.item_tweet_write_comment);
			holder.btnCommentCount = (TextView)convertView.findViewById(R.id.item_tweet_comment_count);
			holder.btnPraise = (TextView)convertView.findViewById(R.id.item_tweet_praise);
			holder.ggPictures = (GoogleGallery) convertView.findViewById(R.id.item_tweet_pictures);
			holder.ivMetal = (ImageView) convertView.findViewById(R.id.item_tweet_metal);
			holder.llAttachments = (LinearLayout) convertView.findViewById(R.id.item_tweet_attachments);
			holder.llCommentBrief = (LinearLayout) convertView.findViewById(R.id.item_tweet_comment_brief);
			holder.llCommentsPreview = (LinearLayout) convertView.findViewById(R.id.item_tweet_comment_brife);
			holder.llCard = (LinearLayout) convertView.findViewById(R.id.item_tweet_card);
			holder.rivOwenerPhoto = (ImageView) convertView.findViewById(R.id.item_tweet_photo);
			holder.rivVoicePlay = (ImageView) convertView.findViewById(R.id.item_tweet_voice_play);
			holder.rlPictureGallery = (RelativeLayout) convertView.findViewById(R.id.item_tweet_picture_gallery);
			holder.rlVoice = (RelativeLayout) convertView.findViewById(R.id.item_tweet_voice);
			holder.rlPraiseComment = (RelativeLayout) convertView.findViewById(R.id.item_tweet_praise_comment_box);
			holder.tvCommentContent = (TextView) convertView.findViewById(R.id.item_tweet_comment_brief_content);
			holder.tvOwenerName = (TextView) convertView.findViewById(R.id.item_tweet_username);
			holder.tvFunction = (TextView) convertView.findViewById(R.id.item_tweet_function);
			holder.tvPublishDate = (TextView) convertView.findViewById(R.id.item_tweet_publish_date);
			holder.tvVoiceLength = (TextView) convertView.findViewById(R.id.item_tweet_voice_length);
			holder.tvVoicePlayCount = (TextView) convertView.findViewById(R.id.item_tweet_voice_play_count);
			holder.tvWords = (TextView) convertView.findViewById(R.id.item_tweet_words);
			holder.ugCommentsBrief = (FleafGallery) convertView.findViewById(R.id.item_tweet_comments);
			holder.rlReadcount = (RelativeLayout) convertView.findViewById(R.id.item_tweet_readcount_layout);
			holder.btnReadcount = (Button) convertView.findViewById(R.id.item_tweet_readcount);
			holder.btnReceipt = (Button) convertView.findViewById(R.id.item_tweet_receipt);
			// The quoted-tweet views exist only in the transmit layout; for DIRECT rows they stay
			// null, and the code further down touches them only for items that have a referred or
			// reply tweet, which always get the transmit layout.
			if(getItemViewType(position) == TRANSMIT || getItemViewType(position) == REPLY){
				holder.tvReferedName = (TextView) convertView.findViewById(R.id.item_tweet_transmit_username); // 转发人姓名
				holder.tvReferedWords = (TextView)convertView.findViewById(R.id.item_tweet_transmit_words); // 转发评论
			}
			
			// Stored as the tag so that reused rows skip the findViewById lookups.
			convertView.setTag(holder);
			
		} else {
			holder = (ContentHolder) convertView.getTag();
		}
		
		
		// A reused row still shows the previous item's state, so every section below sets
		// visibility and content in all its branches.
		final TweetItem tweetItem = tweetItems.get(position);
		
		// 完善转发姓名的显示样式
		if(tweetItem.getReferedTweet() == null){
		    holder.tvOwenerName.setText(tweetItem.getOwenerName());
		}else{
			// Rows with a referred tweet show the owner name inside a format string instead of on
			// its own.
			holder.tvOwenerName.setText(context.getString(R.string.item_tweet_transmit_name, tweetItem.getOwenerName()));
		}

		if (!StringUtils.isEmpty(tweetItem.getTitle())) {
			holder.tvFunction.setVisibility(View.VISIBLE);
			holder.tvFunction.setText(tweetItem.getTitle());
		}else{
			holder.tvFunction.setVisibility(View.GONE);
		}
		
		holder.rivOwenerPhoto.setScaleType(ScaleType.CENTER_CROP);
		// A null photo shows the default avatar; otherwise the avatar URL is built from the HTTP
		// host and the photo id.
		if (tweetItem.getPhoto() == null) {
		    holder.rivOwenerPhoto.setImageResource(R.drawable.photo_default);
		} else { 
		    bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(
	                httpUtils.getHost(), tweetItem.getPhoto().getId()), holder.rivOwenerPhoto);
		}


		String words = tweetItem.getWords();
		if (StringUtils.isEmpty(words)) {
			holder.tvWords.setVisibility(View.GONE);
		} else {
			imageSpanUtils.setImgTextView(holder.tvWords, words);
			holder.tvWords.setVisibility(View.VISIBLE);
		}

		// Hidden first so that a reused row starts clean. Status 0 keeps it hidden, status 1 shows
		// an enabled button, and any other value shows a disabled, greyed "receipted" button. Both
		// visible cases apply only when the item's uid differs from the current host's id.
		holder.btnReceipt.setVisibility(View.GONE);
		int status = tweetItem.getReceiptStatus();
		if(status != 0) {
			if(status == 1) {
				// The position in the tag lets the single shared click handler in the context tell
				// which row was tapped.
				holder.btnReceipt.setTag(position);
				//如果是发布者自己不允许有任何操作
				if(!tweetItem.getUid().equals(AppContext.getInstance().getHost().getId())){
					holder.btnReceipt.setVisibility(View.VISIBLE);
					holder.btnReceipt.setEnabled(true);
					holder.btnReceipt.setText(R.string.notice_receipt);
					holder.btnReceipt.setTextColor(context.getResources().getColor(R.color.main_text));
					// The click goes to the hosting context only if it implements the
					// click-listener interface.
					if(context instanceof Button.OnClickListener){
					    holder.btnReceipt.setOnClickListener((Button.OnClickListener)context);
					}
				}
			} else {
				if(!tweetItem.getUid().equals(AppContext.getInstance().getHost().getId())){
					holder.btnReceipt.setVisibility(View.VISIBLE);
					holder.btnReceipt.setEnabled(false);
					holder.btnReceipt.setText(R.string.notice_receipted);
					holder.btnReceipt.setTextColor(context.getResources().getColor(R.color.gray_light));
				}
			}
		}
		
		// Admin hosts never see this row. Otherwise it is hidden when both counts are zero or
		// either is negative. Example: readCount 3 and unreadCount 2 format as (3, 5).
		int readCount = tweetItem.getReadCount();
	    int unreadCount = tweetItem.getNotReadCount();
	    if (AppContext.getInstance().getHost().isAdmin()) {
	        holder.rlReadcount.setVisibility(View.GONE);
	    } else {
	        if ((readCount == 0 && unreadCount == 0) || readCount < 0 || unreadCount < 0) {
                holder.rlReadcount.setVisibility(View.GONE);
            } else {
                String readcountStr = "";
                // A receipt value of 0 picks the plain-notice string; any other value picks the
                // receipt-notice string. Both get the same two numbers.
                if (tweetItem.getReceipt() == 0) {
                    //普通通告
                    readcountStr = String.format(tweetReadcountStr, readCount, readCount + unreadCount);
                } else {
                    //回执通告
                    readcountStr = String.format(tweetReceiptStr, readCount, readCount + unreadCount); 
                }
                holder.btnReadcount.setText(readcountStr);
                if(context instanceof Button.OnClickListener){
                    holder.btnReadcount.setOnClickListener((Button.OnClickListener)context);
                }
                // The position goes in the tag so that the click handler shared through the
                // context can find the row.
                holder.btnReadcount.setTag(position);
                holder.rlReadcount.setVisibility(View.VISIBLE);
            } 
	    }
	    
		// Without a medal URL, the date label uses the transmit or publish string depending on
		// whether there is a referred tweet. With a medal, the medal image is shown and the
		// reward-date string is used, whether or not the tweet is referred.
		String dateStr = DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
		FoxBitmap metalBitmap = tweetItem.getMetal();
		if (metalBitmap == null || StringUtils.isEmpty(metalBitmap.getUrl())) {
			if(tweetItem.getReferedTweet() != null){
				holder.ivMetal.setVisibility(View.GONE);
				holder.tvPublishDate.setText(context.getString(R.string.item_tweet_transmit_date, dateStr));
			}else{
				holder.ivMetal.setVisibility(View.GONE);
				holder.tvPublishDate.setText(context.getString(R.string.item_tweet_publish_date, dateStr));
			}
		} else {
			holder.ivMetal.setVisibility(View.VISIBLE);
			bitmapManager.displayImage(metalBitmap.getUrl(), holder.ivMetal);
			holder.tvPublishDate.setText(context.getString(R.string.item_tweet_metal_reward_date, dateStr));
		}
		
        // The gallery's existing child ImageViews are used as slots. The first N slots are shown,
        // where N is the picture count, and the rest are hidden. For example, 3 pictures in 6
        // slots show slots 0 to 2. This loop sets only scale type and visibility, not image
        // content.
        if (CollectionUtils.isEmpty(tweetItem.getPictures())) {
            holder.rlPictureGallery.setVisibility(View.GONE);
        } else {
            holder.rlPictureGallery.setVisibility(View.VISIBLE);
            ImageView iv = null;
			for (int i = 0; i < holder.ggPictures.getChildCount(); i++) {
				iv = (ImageView) holder.ggPictures.getChildAt(i);
				iv.setScaleType(ScaleType.CENTER_CROP);
				// With one picture, only slot 0 is shown, which gives the same result as the
				// general i < size rule.
				if (tweetItem.getPictures().size() == 1) {
					if (i == 0) {
						iv.setVisibility(View.VISIBLE);
					} else {
						iv.setVisibility(View.GONE);
					}
				} else {
					if (i < tweetItem.getPictures().size()) {
						iv.setVisibility(View.VISIBLE);
					} else {
						iv.setVisibility(View.GONE);
					}
				} 
			}
			// Asks the gallery to redraw after the visibility changes; postInvalidate can be
			// called from any thread.
			holder.ggPictures.postInvalidate();
		}
		
	   holder.btnPraise.setText(""+tweetItem.getPraiseCount());
	    
	    holder.btnPraise.setText(""+tweetItem.getPraiseCount());

        // The heart icon follows isLove: the liked drawable when true, the plain one when false.
        if (tweetItem.isLove() && paiseLikedImage != null) {
                paiseLikedImage.setBounds(0, 0, paiseLikedImage.getMinimumWidth(), paiseLikedImage.getMinimumHeight());
                holder.btnPraise.setCompoundDrawables(paiseLikedImage, null, null, null);
        } else if (tweetItem.isLove() == false && paiseImage != null){
                paiseImage.setBounds(0, 0, paiseImage.getMinimumWidth(), paiseImage.getMinimumHeight());
                holder.btnPraise.setCompoundDrawables(paiseImage, null, null, null);
        }
	    // A new listener is set on each bind so that it captures this row's item and position; it
	    // replaces the listener left from the row's previous use.
	    holder.btnPraise.setOnClickListener(new OnClickListener() {
            
	        @Override
	        public void onClick(View v) {
	            if (onTweetActionListener != null) {
                    onTweetActionListener.onTweetPraised(tweetItem, position);
                }
	        }
	    }); 
	    
            // The write-comment button is hidden and the preview container shown in both cases;
            // the brief gallery and brief layout appear only when the item has comments.
            if (CollectionUtils.isEmpty(tweetItem.getTweetCommentItems())) {
                holder.btnComment.setVisibility(View.GONE);
                holder.llCommentsPreview.setVisibility(View.VISIBLE);
                holder.ugCommentsBrief.setVisibility(View.GONE);
                holder.llCommentBrief.setVisibility(View.GONE);
            } else {
                holder.btnComment.setVisibility(View.GONE);
                holder.ugCommentsBrief.setVisibility(View.VISIBLE);
                holder.llCommentsPreview.setVisibility(View.VISIBLE);
                holder.llCommentBrief.setVisibility(View.VISIBLE);
            }
            holder.btnCommentCount.setText(""+tweetItem.getCommentsCount());
            // Tapping the comment count reports the same onTweetClicked event as tapping the card.
            holder.btnCommentCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onTweetActionListener != null) {
                        onTweetActionListener.onTweetClicked(tweetItem, position);
                    }
                }
            });
        
        // The voice block gets a top margin only when pictures are present, which spaces it below
        // the gallery. The cast requires the voice layout's parent to be a LinearLayout.
        if (tweetItem.getVoice() != null) {
            holder.rlVoice.setVisibility(View.VISIBLE);
            if (tweetItem.getPictures() != null && tweetItem.getPictures().size() > 0) {
                ((LinearLayout.LayoutParams)holder.rlVoice.getLayoutParams()).topMargin = 
                        convertView.getResources().getDimensionPixelOffset(R.dimen.item_tweet_voice_margin_top);
            } else {
                ((LinearLayout.LayoutParams)holder.rlVoice.getLayoutParams()).topMargin = 0;
            }
            // The play count is put into a format string; the length is formatted by
            // DateUtils.formatTimeLong with the argument 12 passed as given.
            holder.tvVoicePlayCount.setText(context.getString(R.string.item_tweet_voice_play_count, tweetItem.getVoicePlayCount()));
            String timeStr = DateUtils.formatTimeLong(tweetItem.getVoice().getLength(), 12);
            holder.tvVoiceLength.setText(timeStr);
            // The player view follows the item's voice state. READY shows a play icon that calls
            // onStartPlayButtonClicked, PREPARING shows a spinning loading icon and ignores taps,
            // PLAYING runs a frame animation and calls onPauseButtonClicked, and PAUSED shows a
            // play icon that calls onPlayButtonClicked. For any other state the view is left as it
            // was.
            if (tweetItem.getVoiceState() == MediaState.READY) {
                holder.rivVoicePlay.setBackgroundColor(Color.TRANSPARENT);
                holder.rivVoicePlay.setImageResource(R.drawable.icon_media_play_round_black);
                // Stops any loading rotation left from an earlier PREPARING bind of this view.
                holder.rivVoicePlay.clearAnimation();
                holder.rivVoicePlay.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (onTweetActionListener != null) {
                            onTweetActionListener.onStartPlayButtonClicked(tweetItem, position);
                        }
                    }
                });
            } else if (tweetItem.getVoiceState() == MediaState.PREPARING) {
                holder.rivVoicePlay.setBackgroundColor(Color.TRANSPARENT);
                holder.rivVoicePlay.setImageResource(R.drawable.icon_media_loading_round_black);
                // The animation object comes from the item, so the loading spin is tied to the
                // item rather than to the reused view.
                Animation anim = tweetItem.getAnimCircle(context);
                holder.rivVoicePlay.startAnimation(anim);
                // Removes the listener from an earlier bind, so taps while the voice is loading do
                // nothing.
                holder.rivVoicePlay.setOnClickListener(null);
            } else if (tweetItem.getVoiceState() == MediaState.PLAYING) {
                holder.rivVoicePlay.clearAnimation();
                // The image is cleared so that the animated background shows; the earlier rotation
                // is cleared first so the two animations do not overlap.
                holder.rivVoicePlay.setImageDrawable(null);
                holder.rivVoicePlay.setBackgroundResource(R.anim.tweet_voice_play);
                tweetItem.getVoicePlayAnimation(context, holder.rivVoicePlay).start();
                holder.rivVoicePlay.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (onTweetActionListener != null) {
                            onTweetActionListener.onPauseButtonClicked(tweetItem, position);
                        }
                    }
                });
            } else if (tweetItem.getVoiceState() == MediaState.PAUSED) {
                // The transparent background replaces the frame animation set while PLAYING.
                holder.rivVoicePlay.setBackgroundColor(Color.TRANSPARENT);
                holder.rivVoicePlay.setImageResource(R.drawable.icon_media_play_round_black);
                holder.rivVoicePlay.clearAnimation();
                holder.rivVoicePlay.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (onTweetActionListener != null) {
                            onTweetActionListener.onPlayButtonClicked(tweetItem, position);
                        }
                    }
                });
            }
        } else {
            holder.rlVoice.setVisibility(View.GONE);
        }
        
        // Attachment views are rebuilt on every bind: removeAllViews drops the old ones, then a
        // new view is inflated for each attachment, and only the last one gets no bottom margin.
        List<Attachment> attachments = tweetItem.getAttachments();
        if (!CollectionUtils.isEmpty(attachments)) {
            holder.llAttachments.setVisibility(View.VISIBLE);
            holder.llAttachments.removeAllViews();
            for (int i = 0; i < attachments.size(); i++) {
                boolean isLast = (i == (attachments.size() - 1));
                holder.llAttachments.addView(createAttachmentView(attachments.get(i), isLast));
            }
        } else {
            holder.llAttachments.setVisibility(View.GONE);
        }

		// For a referred tweet, non-empty getNone text is shown in place of the quoted author and
		// words, and the name view is hidden. Otherwise the author's name is shown along with the
		// quoted words, or the words view is hidden if they are empty.
		if (tweetItem.getReferedTweet() != null) {
			if (!StringUtils.isEmpty(tweetItem.getReferedTweet().getNone())) {
				holder.tvReferedWords.setVisibility(View.VISIBLE);
				holder.tvReferedWords.setText(tweetItem.getReferedTweet().getNone());
				holder.tvReferedName.setVisibility(View.GONE);
			} else {
				holder.tvReferedName.setVisibility(View.VISIBLE);
				holder.tvReferedName.setText(tweetItem.getReferedTweet().getOwenerName());
				if (StringUtils.isEmpty(tweetItem.getReferedTweet().getWords())) {
					holder.tvReferedWords.setVisibility(View.GONE);
				} else {
					holder.tvReferedWords.setVisibility(View.VISIBLE);
					imageSpanUtils.setImgTextView(holder.tvReferedWords, tweetItem.getReferedTweet().getWords());
				}
			}
		}
		else if(tweetItem.getReplayTweet() != null){
			holder.tvReferedName.setText(tweetItem.getReplayTweet().getOwenerName());
			if (StringUtils.isEmpty(tweetItem.getReplayTweet().getWords())) {
				holder.tvReferedWords.setVisibility(View.GONE);
			} else {
				holder.tvReferedWords.setVisibility(View.VISIBLE);
				imageSpanUtils.setImgTextView(holder.tvReferedWords, tweetItem.getReplayTweet().getWords());
			}
		}

        // Tapping anywhere on the card reports onTweetClicked with this row's item and position.
        holder.llCard.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (onTweetActionListener != null) {
                    onTweetActionListener.onTweetClicked(tweetItem, position);
                }
            }
        });
        
        // Only the last row gets extra bottom padding. Others are reset to 0 because a reused view
        // may have been the last row before.
        if (position == getCount() - 1) {
            convertView.setPadding(convertView.getPaddingLeft(), 
                convertView.getPaddingTop(), 
                convertView.getPaddingRight(), 
                context.getResources().getDimensionPixelSize(R.dimen.padding_medium));
        } else {
            convertView.setPadding(convertView.getPaddingLeft(), 
                convertView.getPaddingTop(), 
                convertView.getPaddingRight(), 
                0);
        }
        // Called after all binding, so the listener sees the row's final state and may change it
        // further.
        if (onItemShowListener != null) {
        	onItemShowListener.onItemShow(holder, tweetItem, position);
        }
		return convertView;
	}
	
	/**
	 * Inflates a new view on each call, with no reuse. The icon is picked by type, and types other
	 * than the six handled get no icon. LINK taps call onLinkButtonClicked and all other types
	 * call onFileButtonClicked.
	 */
	private View createAttachmentView(final Attachment attachment, boolean last) {
		View attachmentItem = LayoutInflater.from(context).inflate(R.layout.item_attachment, null);
		ImageView ivIcon = (ImageView) attachmentItem.findViewById(R.id.item_tweet_attachment_icon);
		TextView tvTitle = (TextView) attachmentItem.findViewById(R.id.item_tweet_attachment_title);
		tvTitle.setText(attachment.getText());
		
		if (attachment.getType() == Type.LINK) {
			ivIcon.setBackgroundResource(R.drawable.icon_link_green);
		} else if (attachment.getType() == Type.DOC) {
			ivIcon.setBackgroundResource(R.drawable.icon_file_doc);
		} else if (attachment.getType() == Type.PPT) {
			ivIcon.setBackgroundResource(R.drawable.icon_file_ppt);
		} else if (attachment.getType() == Type.XLS) {
			ivIcon.setBackgroundResource(R.drawable.icon_file_xls);
		} else if (attachment.getType() == Type.TXT) {
			ivIcon.setBackgroundResource(R.drawable.icon_file_txt);
		} else if (attachment.getType() == Type.ZIP) {
			ivIcon.setBackgroundResource(R.drawable.icon_file_rar);
		}
		
		if (attachment.getType() == Type.LINK) {
			attachmentItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTweetActionListener != null) {
						onTweetActionListener.onLinkButtonClicked(attachment);
					}
				}
			});
		} else {
			attachmentItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTweetActionListener != null) {
						onTweetActionListener.onFileButtonClicked(attachment);
					}
				}
			});
		}
		// A view inflated with a null parent has no layout params, so MATCH_PARENT by WRAP_CONTENT
		// params are created. Every attachment except the last gets a small bottom margin.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) attachmentItem.getLayoutParams();
		if (llp == null) {
			llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if (!last) {
			llp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
		} else {
			llp.bottomMargin = 0;
		}
		attachmentItem.setLayoutParams(llp);
		return attachmentItem;
	}
	
	/**
	 * 设置通告操作监听器
	 * @param l
	 */
	public void setOnTweetActionListener(OnTweetActionListener l) {
		// Replaces any earlier listener; passing null turns the callbacks off, because every
		// handler checks for null.
		this.onTweetActionListener = l;
	}
	
	public void setOnItemShowListener(OnItemShowListener l) {
		// Called at the end of every getView with that row's holder, item and position.
		this.onItemShowListener = l;
	}
	

	
	/**
	 * Holds the child views of one row. It is public because OnItemShowListener receives it. The
	 * quoted-tweet fields are null for rows built from the direct layout.
	 */
	public static class ContentHolder {
	    public Button btnComment;
	    public Button btnReadcount;
	    public Button btnReceipt;
        public TextView btnCommentCount;
        public TextView btnPraise;
        public GoogleGallery ggPictures;
        public ImageView ivMetal;
        public LinearLayout llAttachments;
        public LinearLayout llCommentBrief;
        public LinearLayout llCard;
        public LinearLayout llCommentsPreview;
        public ImageView rivVoicePlay;
        public ImageView rivOwenerPhoto;
        public RelativeLayout rlPraiseComment;
        public RelativeLayout rlPictureGallery;
        public RelativeLayout rlReadcount;
        public RelativeLayout rlVoice;
        /**
         * Null in rows built from the direct layout.
         */
        public TextView tvReferedName;
        public TextView tvReferedWords;
        public TextView tvCommentContent;
        public TextView tvOwenerName;
        public TextView tvFunction;
        public TextView tvPublishDate;
        public TextView tvVoiceLength;
        public TextView tvVoicePlayCount;
        public TextView tvWords;
        public FleafGallery ugCommentsBrief;
    }
	
	/**
	 * 通告操作监听器
	 */
	public static interface OnTweetActionListener {
		
		/**
		 * 删除通告
		 * @param tweetItem
		 */
		public void onTweetDeleted(TweetItem tweetItem, int position);
		
		/**
		 * 通告被操作
		 * @param tweetItem
		 * @param position
		 */
		public void onTweetClicked(TweetItem tweetItem, int position);
		/**
		 * 点赞
		 * @param tweetItem
		 * @param position
		 */
		public void onTweetPraised(TweetItem tweetItem, int position);
		/**
		 * 语音播放
		 * @param tweetItem
		 * @param position
		 */
		public void onPlayButtonClicked(TweetItem tweetItem, int position);
		/**
		 * 开始播放语音
		 * @param tweetItem
		 * @param position
		 */
		public void onStartPlayButtonClicked(TweetItem tweetItem, int position);
		/**
		 * 暂停播放语音
		 * @param tweetItem
		 * @param position
		 */
		public void onPauseButtonClicked(TweetItem tweetItem, int position);
		/**
		 * 打开或下载文件
		 * @param attachment
		 */
		public void onFileButtonClicked(Attachment attachment);
		/**
		 * 打开链接
		 * @param attachment
		 */
		public void onLinkButtonClicked(Attachment attachment);
		/**
		 * 显示转发/评论操作面板
		 * @param tweetItem
		 * @param position
		 */
		public void onOperationsShow(TweetItem tweetItem, int position);
		
	}
	
	/**
	 * Lets a caller adjust a row after getView has bound it, using the cached views in the holder.
	 */
	public static interface OnItemShowListener {
		
		/**
		 * 显示某个ITEM
		 * @param tweetItem
		 * @param position
		 */
		public void onItemShow(ContentHolder holder, TweetItem tweetItem, int position);
	}
	
}
