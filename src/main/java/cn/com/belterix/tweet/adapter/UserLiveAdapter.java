/*
 * Binds a timeline of tweet items to list rows of three kinds: activity cards, forwarded tweets
 * and direct tweets, picked per position by getItemViewType. setList copies the items through
 * initList, which tags the first item of each calendar day and gives some of those a year flag.
 * getView then draws a date marker only on tagged rows, followed by text, pictures or an emotion
 * image, a voice bar driven by the item's media state, attachments and an optional vote. Taps are
 * passed to an OnTweetActionListener. Vote choices live in two adapter-wide fields shared by every
 * row, and a row's vote button only forwards them when they belong to that row's vote.
 */
package cn.com.belterix.tweet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.activity.bean.ClassActivity;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.clover.utils.EmotionUtils;
import cn.com.belterix.clover.view.GalleryViewActivity;
import cn.com.belterix.tweet.UserCenterRoom;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxBitmap;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.GoogleGallery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Rows come from mList in ArrayListAdapter, and mContext is the Activity given to the constructor.
 */
public class UserLiveAdapter extends ArrayListAdapter<TweetItem> {

	/**
	 * View type ids. Android requires them to lie in the range 0 to getViewTypeCount() - 1, so a
	 * new type needs a new id and a larger count.
	 */
	private static final int DIRECT = 0;
	private static final int TRANSMIT = 1;
	private static final int ACTIVITY=2;
	
	private OnTweetActionListener onTweetActionListener;
	
	/**
	 * Each of these holds the drawable of whichever row was last bound in the preparing or playing
	 * state, and is started there only if it is not already running.
	 */
	private AnimationDrawable animVoiceLoading;
	private AnimationDrawable animVoicePlaying;
		
	/**
	 * Holds one item id for a single-pick vote, or a comma-terminated list such as "a,b," for a
	 * multi-pick vote. Together with currentVoteId it is shared by all rows and read by
	 * createVoteItemView to restore checked boxes.
	 */
	private String selectedVoteIds = null;
	private String currentVoteId = null;
	/**
	 * How many years back the next year label is expected. initList resets it to 1 and raises it
	 * by one each time a year label is given.
	 */
	private int yearOffet = 1;
	private LayoutInflater inflater;
	private UserCenterRoom uc;
	private BitmapManager bitmapManager;
	private ImageSpanUtils imageSpanUtils;
	private HttpUtils httpUtils;
	/**
	 * Localized labels for the date marker, read once so formatTimeMark does not look them up for
	 * every row.
	 */
	private String today,yesterday;
	/**
	 * The bitmap, image-span and HTTP helpers are taken from the host only when it is a
	 * UserCenterRoom. Otherwise they stay null, and getView, setCacheImage and
	 * onGalleryItemClicked use them without a check, so the adapter needs that host.
	 */
	public UserLiveAdapter(Activity context) {
		super(context);
		AppContext.getInstance();
		inflater = LayoutInflater.from(mContext);
		today = mContext.getString(R.string.today);
		yesterday = mContext.getString(R.string.yesterday);
		if (mContext instanceof UserCenterRoom) {
			uc = (UserCenterRoom) mContext;
			bitmapManager = uc.getBitmapManager();
			imageSpanUtils = uc.getImageSpanUtils();
			httpUtils = uc.getHttpUtils();
		}
	}
	@Override
	public int getItemViewType(int position) {
		TweetItem tweetItem = mList.get(position);
		if(tweetItem.getActivityBean()!=null){
			return ACTIVITY;
		}else if(tweetItem.getReferedTweet()!=null){
			return TRANSMIT;
		}
		return DIRECT;
	}
	@Override
	public int getViewTypeCount() {
	    return 3;
	}
	@Override
	public void setList(List<TweetItem> list) {
		if(list != null&& list.size()>0) {
			mList=new ArrayList<TweetItem>();
			initList(list);
			notifyDataSetChanged();
		}
	}
	/**
	 * Marks day boundaries on the items themselves. Example with items dated today, today,
	 * yesterday, last year: indexes 0, 2 and 3 get a tag. For index 3, current year minus its year
	 * is 1, which equals yearOffet, so it shows the year and yearOffet becomes 2. Years get a
	 * label only when they step back one at a time. If nothing is from last year, an item from two
	 * years back gives 2, which does not match 1, so it gets no year.
	 */
	private void initList(List<TweetItem> list) {
		yearOffet=1;
		for (int i = 0; i < list.size(); i++) {
			  if (i == 0) {
		            list.get(i).setTag(true);
		        } else {
		            // Two neighbours belong to the same day when their formatDay strings are
		            // equal, so grouping follows that formatter's resolution and the list's
		            // current order.
		            String date = getTimeMark(list.get(i).getCreateDate());
		            String lastDate = getTimeMark(list.get(i - 1).getCreateDate());
		            if(!date.equals(lastDate)){
		            	 list.get(i).setTag(true);
		            }
		        }

		        if (list.get(i).isTag()) {
		            int year = 0;
		            Calendar todayCal = Calendar.getInstance();
		            Calendar calendar=Calendar.getInstance();
		            Date date = list.get(i).getCreateDate();
		            calendar.setTime(date);
		            year = calendar.get(Calendar.YEAR);
		            int thatYear = todayCal.get(Calendar.YEAR);
		            if (thatYear - year == yearOffet) {
		                list.get(i).setShowYear(true);
		                yearOffet++;
		            }
		        }
		        mList.add(list.get(i));
		}
	}
	/**
	 * Day key used for grouping; the result is whatever DateUtils.formatDay returns for the date.
	 */
	private String getTimeMark(Date date) {
		 String string = "";
		string = DateUtils.formatDay(date);
		return string;
	}
	private String formatTimeMark(Date date, boolean showYear) {
        String html = "";

        // The calendar is moved to local midnight, so "today" means since 00:00 on this device
        // rather than the last 24 hours.
        long time = date.getTime();
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
        long todayTime = todayCal.getTimeInMillis();
        // Going back one day from today's midnight gives yesterday's midnight, and Calendar
        // handles month and year rollover.
        todayCal.add(Calendar.DAY_OF_MONTH, -1);
        long yesterdayTime = todayCal.getTimeInMillis();

        // Items from midnight today show the "today" string, and items from midnight yesterday
        // show "yesterday". Only older items show month and day, plus the year when showYear is
        // set.
        if (time >= todayTime) {
            html = today;
        } else if (time >= yesterdayTime && time < todayTime) {
            html = yesterday;
        } else if (time < yesterdayTime) {
        	// The slicing expects the formatDay text to begin with a four-digit year and one
        	// separator character. Everything from index 5 on is month and day, and one leading
        	// zero is dropped from the month.
        	String strDate = DateUtils.formatDay(date);
            String year = "";
            if (showYear) {
                year = strDate.substring(0, 4)+"\n";
            }
            // month and day, without a leading zero on the month
            String monthDay = strDate.substring(5);
            html = monthDay.startsWith("0") ? monthDay.substring(1) : monthDay;
            if (showYear) {
                // With the year flag, the year goes on its own line above month and day.
                html = year+html;
            }
        }
        return html;
    
	}
	
	/**
	 * Seeded with a fixed value, so each adapter instance produces the same sequence of circle
	 * images. A row draws a new number every time it is bound, so its image can change when it is
	 * rebound.
	 */
	private Random random = new Random(47);
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Activity rows return early because they use their own layout and do not use
		// ContentHolder.
		int type=getItemViewType(position);
		if(ACTIVITY==type){
			return getActivityView(position, convertView);
		}
		ContentHolder cache = null;
		final TweetItem tweetItem = mList.get(position);
		// The list only hands back a recycled view of the same view type, so a holder taken from
		// getTag always matches the layout inflated here.
		if (convertView == null) {
			if(type==DIRECT){
				convertView = inflater.inflate(R.layout.user_center_item, null);
			}else if (type==TRANSMIT) {
				convertView = inflater.inflate(R.layout.user_center_transmit, null);
			}
			cache = new ContentHolder();
			cache.dateMark = (TextView) convertView.findViewById(R.id.data_mark);
			cache.crileImage=(ImageView) convertView.findViewById(R.id.imageView1);
			cache.viewCount=(TextView) convertView.findViewById(R.id.view_count);
			cache.ggPictures = (GoogleGallery) convertView.findViewById(R.id.item_tweet_pictures);
			cache.ivCommentHr = (ImageView) convertView.findViewById(R.id.item_tweet_comment_hr);
			cache.ivMetal = (ImageView) convertView.findViewById(R.id.item_tweet_metal);
			cache.llAttachments = (LinearLayout) convertView.findViewById(R.id.item_tweet_attachments);
			cache.llCard = (LinearLayout) convertView.findViewById(R.id.item_tweet_card);
			cache.rivVoicePlay = (ImageView) convertView.findViewById(R.id.item_tweet_voice_play);
			cache.rlPictureGallery = (RelativeLayout) convertView.findViewById(R.id.item_tweet_picture_gallery);
			cache.rlVoice = (LinearLayout) convertView.findViewById(R.id.item_tweet_voice);
			cache.tvVoiceLength = (TextView) convertView.findViewById(R.id.item_tweet_voice_length);
			cache.ivVoiceLoading = (ImageView) convertView.findViewById(R.id.item_tweet_voice_loading);
			cache.ivVoicePlaying = (ImageView) convertView.findViewById(R.id.item_tweet_voice_playing);
			cache.tvWords = (TextView) convertView.findViewById(R.id.item_tweet_words);
			// Only the forwarded-tweet layout has these views. In direct rows they stay null, and
			// the forwarded block below touches them only when getReferedTweet is non-null, which
			// is exactly the TRANSMIT case.
			if (getItemViewType(position) == TRANSMIT) {// 转发
				cache.tvReferedName = (TextView) convertView.findViewById(R.id.item_tweet_transmit_username);
				cache.tvReferedWords = (TextView) convertView.findViewById(R.id.item_tweet_transmit_words);
			}
			cache.vVote = convertView.findViewById(R.id.item_tweet_vote);
			cache.llVoteItems = (LinearLayout) convertView.findViewById(R.id.item_tweet_vote_items);
			cache.rgVoteItems = (RadioGroup) convertView.findViewById(R.id.item_tweet_vote_radio_buttons);
			cache.tvVoteTotalCount = (TextView) convertView.findViewById(R.id.item_tweet_vote_total_count);
			cache.vVoteButtonBox = convertView.findViewById(R.id.item_tweet_vote_button_box);
			cache.tvVoteLimit = (TextView) convertView.findViewById(R.id.item_tweet_vote_limit);
			cache.btnVote = (Button) convertView.findViewById(R.id.item_tweet_vote_button);
			convertView.setTag(cache);
		} else {
			cache = (ContentHolder) convertView.getTag();
		}

		cache.viewCount.setText(mContext.getString(R.string.view_count_pref)+tweetItem.getViewCount());
		// Only the first row of a day shows the circle and the date. Other rows hide the circle
		// and clear the text so a recycled view keeps neither.
		if(tweetItem.isTag()){
			cache.crileImage.setVisibility(View.VISIBLE);
			cache.crileImage.setImageResource(Constants.CRILE_RESIDS[random.nextInt(4)]);
			 String date = formatTimeMark(tweetItem.getCreateDate(), tweetItem.isShowYear());
			LogUtils.d("date:"+date);
             cache.dateMark.setText(date);
		}else{
			cache.crileImage.setVisibility(View.GONE);
			cache.dateMark.setText("");
		}
		final Vote vote = tweetItem.getVote();
		if (StringUtils.isEmpty(tweetItem.getWords())) {
			cache.tvWords.setVisibility(View.GONE);
		} else {
			// Items flagged isMore get an ellipsis and a coloured HTML "more" suffix, which
			// imageSpanUtils renders together with any inline images.
			if(!tweetItem.isMore()){
				imageSpanUtils.setImgTextView(cache.tvWords,tweetItem.getWords());
			}else{
				imageSpanUtils.setImgTextView(cache.tvWords,tweetItem.getWords()+"...<font color=\"#0088cc\">"+mContext.getString(R.string.more)+"</font>");	
			}
			cache.tvWords.setVisibility(View.VISIBLE);
		}
		// A vote title, when present, replaces the words set just above.
		if (vote != null && !StringUtils.isEmpty(vote.getTitle())) {
			cache.tvWords.setVisibility(View.VISIBLE);
			cache.tvWords.setText(vote.getTitle());
		}
		FoxBitmap metal = tweetItem.getMetal();
		if (metal != null && !StringUtils.isEmpty(metal.getUrl())) {
			cache.ivMetal.setVisibility(View.VISIBLE);
			bitmapManager.loadBitmapFromAssets(metal.getUrl(), cache.ivMetal);
		} else if (tweetItem.getReferedTweet() != null) {
			cache.ivMetal.setVisibility(View.GONE);
		} else {
			cache.ivMetal.setVisibility(View.GONE);
		}

		if (CollectionUtils.isEmpty(tweetItem.getPictures())) {
			cache.rlPictureGallery.setVisibility(View.GONE);
			cache.ivCommentHr.setVisibility(View.VISIBLE);
			// With no pictures, emotion ids 51 to 59 show one built-in image in the first gallery
			// slot, at index id - 51; for example, id 53 uses EMOTIONS_NORMAL[2]. Its click
			// listener is cleared so a listener left from a recycled picture row cannot open the
			// gallery.
			if(tweetItem.getEmotionId()>=51 &&tweetItem.getEmotionId() <=59){
				cache.rlPictureGallery.setVisibility(View.VISIBLE);
				cache.ggPictures.setVisibility(View.VISIBLE);
				for (int i = 0; i < cache.ggPictures.getChildCount(); i++) {
					ImageView imageView = (ImageView) cache.ggPictures.getChildAt(i);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					if(i==0){
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageResource(EmotionUtils.EMOTIONS_NORMAL[tweetItem.getEmotionId()-51]);
						imageView.setOnClickListener(null);
					}else{
						imageView.setVisibility(View.GONE);
					}
				}	
			}
		} else {
			cache.rlPictureGallery.setVisibility(View.VISIBLE);
			cache.ivCommentHr.setVisibility(View.GONE);
			// Each gallery child is a fixed slot. With 3 pictures, slots 0 to 2 show them and any
			// later slots are hidden. Each slot's listener passes its slot index and this row's
			// position to onGalleryItemClicked.
			for (int i = 0; i < cache.ggPictures.getChildCount(); i++) {
				ImageView imageView = (ImageView) cache.ggPictures.getChildAt(i);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				final int index = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onGalleryItemClicked(index, position);
					}
				});
				if (tweetItem.getPictures().size() == 1) {
					if (i == 0) {
						imageView.setVisibility(View.VISIBLE);
						setCacheImage(imageView, tweetItem.getPictures().get(0), false, false);
					} else {
						imageView.setVisibility(View.GONE);
					}
				} else {
					if (i < tweetItem.getPictures().size()) {
						imageView.setVisibility(View.VISIBLE);
						setCacheImage(imageView, tweetItem.getPictures().get(i), true, false);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
			}
			// postInvalidate asks the gallery to redraw after its child visibilities changed.
			cache.ggPictures.postInvalidate();
		}

		if (tweetItem.getVoice() != null) {
			cache.rlVoice.setVisibility(View.VISIBLE);
			// The divider's visibility is set again by the voice, attachment and vote blocks in
			// turn, so the last block to run decides it. The vote block at the end sets it visible
			// whenever vVote exists.
			cache.ivCommentHr.setVisibility(View.VISIBLE);
			String voiceLength = DateUtils.formatTimeLong(tweetItem.getVoice().getLength(), 12);
			cache.tvVoiceLength.setText(voiceLength);
			// The three indicators are switched as a set for each state. A ready clip asks the
			// listener to start, a preparing clip accepts no taps, and a playing clip asks the
			// listener to pause.
			if (tweetItem.getVoiceState() == MediaState.READY) {
				cache.rivVoicePlay.setVisibility(View.VISIBLE);
				cache.ivVoicePlaying.setVisibility(View.GONE);
				cache.ivVoiceLoading.setVisibility(View.GONE);
				cache.rlVoice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onTweetActionListener != null) {
							onTweetActionListener.onStartPlayButtonClicked(tweetItem, position);
						}
					}
				});
			} else if (tweetItem.getVoiceState() == MediaState.PREPARING) {
				cache.rivVoicePlay.setVisibility(View.GONE);
				cache.ivVoicePlaying.setVisibility(View.GONE);
				cache.ivVoiceLoading.setVisibility(View.VISIBLE);
				// The animations are the image views' background drawables from the layout. They
				// are cast to AnimationDrawable and started only if not already running, so
				// rebinding does not restart them.
				animVoiceLoading = (AnimationDrawable) cache.ivVoiceLoading.getBackground();
				if (animVoiceLoading != null && !animVoiceLoading.isRunning()) {
					animVoiceLoading.start();
				}
				cache.rlVoice.setOnClickListener(null);
			} else if (tweetItem.getVoiceState() == MediaState.PLAYING) {
				cache.rivVoicePlay.setVisibility(View.GONE);
				cache.ivVoicePlaying.setVisibility(View.VISIBLE);
				cache.ivVoiceLoading.setVisibility(View.GONE);
				animVoicePlaying = (AnimationDrawable) cache.ivVoicePlaying.getBackground();
				if (animVoicePlaying != null && !animVoicePlaying.isRunning()) {
					animVoicePlaying.start();
				}
				cache.rlVoice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onTweetActionListener != null) {
							onTweetActionListener.onPauseButtonClicked(tweetItem, position);
						}
					}
				});
			}
		} else {
			cache.rlVoice.setVisibility(View.GONE);
			cache.ivCommentHr.setVisibility(View.GONE);
		}

		List<Attachment> attachments = tweetItem.getAttachments();
		if (!CollectionUtils.isEmpty(attachments)) {
			cache.llAttachments.setVisibility(View.VISIBLE);
			// Old attachment views are removed first because recycled rows would otherwise pile up
			// entries. Only the last entry gets no bottom margin.
			cache.llAttachments.removeAllViews();
			for (int i = 0; i < attachments.size(); i++) {
				boolean isLast = (i == attachments.size() - 1);
				cache.llAttachments.addView(createAttachmentView(attachments.get(i), isLast));
			}
			cache.ivCommentHr.setVisibility(View.VISIBLE);
		} else {
			cache.llAttachments.setVisibility(View.GONE);
		}

		if (tweetItem.getReferedTweet() != null) {
			// When getNone has text, it is shown on its own in the words view and the author name
			// is hidden. Otherwise the name and the forwarded words are shown.
			if (!StringUtils.isEmpty(tweetItem.getReferedTweet().getNone())) {
				cache.tvReferedWords.setVisibility(View.VISIBLE);
				cache.tvReferedWords.setText(tweetItem.getReferedTweet().getNone());
				cache.tvReferedName.setVisibility(View.GONE);
			} else {
				cache.tvReferedName.setVisibility(View.VISIBLE);
				cache.tvReferedName.setText(tweetItem.getReferedTweet().getOwenerName());
				if (StringUtils.isEmpty(tweetItem.getReferedTweet().getWords())) {
					cache.tvReferedWords.setVisibility(View.GONE);
				} else {
					cache.tvReferedWords.setVisibility(View.VISIBLE);
					if(!tweetItem.getReferedTweet().isMore()){
						imageSpanUtils.setImgTextView(cache.tvReferedWords,tweetItem.getReferedTweet().getWords());
					}else{
						imageSpanUtils.setImgTextView(cache.tvReferedWords,tweetItem.getReferedTweet().getWords()+"...<font color=\"#0088cc\">"+mContext.getString(R.string.more)+"</font>");	
					}
				}
			}
		}
		if (vote != null && !CollectionUtils.isEmpty(vote.getAnswerList())) {
			cache.vVote.setVisibility(View.VISIBLE);
			View itemView = null;
			// Three vote modes. Results show bars in llVoteItems with no button. Type 0 shows
			// radio buttons in rgVoteItems with a limit of 1. Type 1 shows check boxes in
			// llVoteItems with the vote's answer limit. Each mode removes old item views before
			// adding, because the containers are recycled.
			if(true == vote.isShowResult()) {
				cache.vVoteButtonBox.setVisibility(View.GONE);
				cache.tvVoteTotalCount.setVisibility(View.VISIBLE);
				cache.rgVoteItems.setVisibility(View.GONE);
				cache.llVoteItems.setVisibility(View.VISIBLE);
				cache.btnVote.setOnClickListener(null);
				cache.llVoteItems.removeAllViews();
				for (Vote.VoteItem item : vote.getAnswerList()) {
					itemView = createVoteItemView(vote.getId(), item.getId(), item.getTitle(), 
							item.getCount(), vote.getCount(), vote.isShowResult(),false);
					if (itemView != null) {
						cache.llVoteItems.addView(itemView);
					}
				}
				cache.tvVoteTotalCount.setText(mContext.getString(R.string.item_tweet_vote_total_count,vote.getCount()));
			} else if(vote.getType()==0) {
				cache.vVoteButtonBox.setVisibility(View.VISIBLE);
				cache.tvVoteTotalCount.setVisibility(View.GONE);
				cache.llVoteItems.setVisibility(View.GONE);
				cache.rgVoteItems.setVisibility(View.VISIBLE);
				cache.tvVoteLimit.setText(mContext.getString(R.string.item_tweet_vote_limit,1));
				// Radio buttons go into the RadioGroup so the group unchecks the previous button
				// when another is picked. That fires the old button's listener with false and the
				// new one's with true.
				cache.rgVoteItems.removeAllViews();
				for (Vote.VoteItem item : vote.getAnswerList()) {
					itemView = createVoteItemView(vote.getId(), item.getId(), item.getTitle(), item.getCount(),
							vote.getCount(), vote.isShowResult(),false);
					if (itemView != null) {
						cache.rgVoteItems.addView(itemView);
					}
				}
				// While the item's voting flag is set, the button is disabled, shows the voting
				// text and has no listener, so a second submit cannot start from this row.
				if(true == tweetItem.isVoting()) {
					cache.btnVote.setEnabled(false);
					cache.btnVote.setText(R.string.item_tweet_voting);
					cache.btnVote.setOnClickListener(null);
				} else {
					cache.btnVote.setEnabled(true);
					cache.btnVote.setText(R.string.item_tweet_vote);
					cache.btnVote.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onTweetActionListener != null) {
								// currentVoteId and selectedVoteIds belong to the adapter, not the
								// row. The button sends the last choice only when it was made in this row's vote.
								onTweetActionListener.onVoteButtonClicked(isCurrentVote(vote) ? currentVoteId : null,
										isCurrentVote(vote) ? selectedVoteIds : null, 
										tweetItem, position);
							}
						}
					});
				}
			} else if(vote.getType()==1) {
				cache.vVoteButtonBox.setVisibility(View.VISIBLE);
				cache.tvVoteTotalCount.setVisibility(View.GONE);
				cache.llVoteItems.setVisibility(View.VISIBLE);
				cache.rgVoteItems.setVisibility(View.GONE);
				// An answer limit of -1 leaves the limit text empty. Any other value is formatted
				// into the limit string.
				if (vote.getAnswerLimit() == -1) {
					cache.tvVoteLimit.setText("");
				} else {
					cache.tvVoteLimit.setText(mContext.getString(R.string.item_tweet_vote_limit,vote.getAnswerLimit()));
				}
				cache.llVoteItems.removeAllViews();
				for (Vote.VoteItem item : vote.getAnswerList()) {
					itemView = createVoteItemView(vote.getId(), item.getId(), item.getTitle(), 
							item.getCount(), vote.getCount(), vote.isShowResult(), true);
					if (itemView != null) {
						cache.llVoteItems.addView(itemView);
					}
				}
				if(true == tweetItem.isVoting()) {
					cache.btnVote.setEnabled(false);
					cache.btnVote.setText(R.string.item_tweet_voting);
					cache.btnVote.setOnClickListener(null);
				} else {
					cache.btnVote.setEnabled(true);
					cache.btnVote.setText(R.string.item_tweet_vote);
					cache.btnVote.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onTweetActionListener != null) {
								onTweetActionListener.onVoteButtonClicked(isCurrentVote(vote) ? currentVoteId : null,
										isCurrentVote(vote) ? selectedVoteIds : null, 
										tweetItem, position);
							}
						}
					});
				}
			}
			
			cache.ivCommentHr.setVisibility(View.VISIBLE);
		} else {
			if(cache.vVote != null) {
				cache.vVote.setVisibility(View.GONE);
				cache.ivCommentHr.setVisibility(View.VISIBLE);
			}
		}
		
		// A new listener is set on each bind so the closure holds this row's item and position,
		// not those of a recycled row.
		cache.llCard.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (onTweetActionListener != null) {
					onTweetActionListener.onTweetClicked(tweetItem, position);
				}
			}
		});
        // Only the last row gets medium bottom padding. Others are set back to 0 because the view
        // may have been the last row before.
        if(position==getCount()-1){
        	 convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(),
        			 mContext.getResources().getDimensionPixelSize(R.dimen.padding_medium));
        }else{
        	convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), 
        			0);
        }
        // Rows of type "join_activity" override the text chosen above: their content if present,
        // otherwise the activity title, otherwise the text is hidden.
        if("join_activity".equals(tweetItem.getType())){
        	if(tweetItem.getContent()!=null){
        		cache.tvWords.setVisibility(View.VISIBLE);
        		cache.tvWords.setText(tweetItem.getContent());
        	}else if(tweetItem.getActivityBean()!=null){
        		cache.tvWords.setVisibility(View.VISIBLE);
        		cache.tvWords.setText(tweetItem.getActivityBean().getTitle());
        	}else{
        		cache.tvWords.setVisibility(View.GONE);
        	}
        }
		return convertView;
	}
	  /**
	   * There is no holder here, so the views are found again on each bind. getActivityBean is
	   * non-null because this path runs only for the ACTIVITY type.
	   */
	  private View getActivityView(int position, View convertView) {

		  if (convertView == null) {
				convertView = inflater.inflate(R.layout.user_center_activity_item, null);
			}
		  TextView countView=(TextView)convertView.findViewById(R.id.view_count);
		  ImageView crileImage=(ImageView)convertView.findViewById(R.id.imageView1);
		  TextView dateMark = (TextView) convertView.findViewById(R.id.data_mark);
		  TextView activityTitle=(TextView)convertView.findViewById(R.id.activity_title);
		  TextView activityDate=(TextView)convertView.findViewById(R.id.activity_date);
		  TextView activityAddr=(TextView)convertView.findViewById(R.id.activity_addr);
		  TextView activityPublisher=(TextView)convertView.findViewById(R.id.activity_publisher);
		  TextView activityDes=(TextView)convertView.findViewById(R.id.activity_des);
		  LinearLayout llCard = (LinearLayout) convertView.findViewById(R.id.item_tweet_card);
		  final TweetItem tweetItem = mList.get(position);
		  countView.setText(mContext.getString(R.string.view_count_pref)+tweetItem.getViewCount());
			// Same date-marker rules as getView. The marker text view stays visible and is only
			// cleared on rows that are not the first of their day.
			if(tweetItem.isTag()){
				crileImage.setVisibility(View.VISIBLE);
				crileImage.setImageResource(Constants.CRILE_RESIDS[random.nextInt(4)]);
	             dateMark.setText(formatTimeMark(tweetItem.getCreateDate(), tweetItem.isShowYear()));
	              dateMark.setVisibility(View.VISIBLE);
			}else{
				crileImage.setVisibility(View.GONE);
				dateMark.setText("");
	              dateMark.setVisibility(View.VISIBLE);
			}
		  
		  ClassActivity activity=tweetItem.getActivityBean();
		  activityTitle.setText(activity.getTitle());
		  // Start and end, location, publisher name and description are each inserted into their
		  // own format string resource.
		  activityDate.setText(mContext.getString(R.string.format_to, activity.getStart(),activity.getEnd()));
		  activityAddr.setText(mContext.getString(R.string.format_a_addr, activity.getLocation()));
		  activityPublisher.setText(mContext.getString(R.string.format_a_pub, activity.getName()));
		  activityDes.setText(mContext.getString(R.string.format_a_des, activity.getDescription()));
		  llCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onTweetActionListener != null) {
					onTweetActionListener.onTweetClicked(tweetItem, position);
				}
			}
		});
		  return convertView;
	}
	/**
	 * Builds one flat picture list across every item in the adapter so the viewer can page beyond
	 * the tapped tweet. defIndex counts pictures in earlier items plus the slot index. If item 0
	 * has 2 pictures, item 1 has none and item 2 has 3, tapping slot 1 in row 2 gives 2 + 1 = 3.
	 * Items with null pictures add nothing.
	 */
	private void onGalleryItemClicked(int index, int position) {
		ArrayList<GalleryParam> galleryParams = new ArrayList<GalleryParam>();
		float defIndex = 0;
		for (int i = 0; i < mList.size(); i++) {
			TweetItem tweetItem = mList.get(i);
			if (tweetItem.getPictures() == null) {
				continue;
			}
			if(i==position){
				defIndex = galleryParams.size() + index;
			}
			for (FoxBitmap pic : tweetItem.getPictures()) {
				GalleryParam galleryParam = new GalleryParam();
				// Both URLs are built from the HTTP helper's host: a thumbnail URL and a full
				// picture URL for each picture.
				String thumbUrl = Constants.buildThumbPictureUrl(httpUtils.getHost(),pic);
				String url = Constants.buildPictureUrl(httpUtils.getHost(),pic);
				galleryParam.setThumbUrl(thumbUrl);
				galleryParam.setUrl(url);
				galleryParams.add(galleryParam);
			}
		}

		// The viewer reads the list, the start index and the gallery type from these three extras,
		// so the keys must match what GalleryViewActivity expects.
		Intent intent = new Intent(mContext, GalleryViewActivity.class);
		intent.putExtra("galleryParams", galleryParams);
		intent.putExtra("defIndex", (int) defIndex);
		intent.putExtra("type", GalleryType.tweetImages.getType());
		mContext.startActivity(intent);
	}

	/**
	 * Each call loads the thumbnail URL built from the host and the bitmap, and bitmapManager puts
	 * the image into the view.
	 */
	public void setCacheImage(ImageView cacheImage,FoxBitmap bmp, boolean isSmallBmp, boolean isHead) {
		String url = Constants.buildThumbPictureUrl(httpUtils.getHost(),bmp);
		bitmapManager.displayImage(url, cacheImage);
	}

	private View createAttachmentView(final Attachment attachment, boolean lastRecord) {
		View itemView = inflater.inflate(R.layout.item_attachment, null);
		ImageView cacheIcon = (ImageView) itemView.findViewById(R.id.item_tweet_attachment_icon);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.item_tweet_attachment_title);
		tvTitle.setText(attachment.getText());
		// Types not listed here keep the icon from the layout. LINK entries call
		// onLinkButtonClicked, and every other type calls onFileButtonClicked.
		if(attachment.getType()==Attachment.Type.LINK){
			cacheIcon.setBackgroundResource(R.drawable.icon_link_green);
		}else if (attachment.getType()==Attachment.Type.DOC) {
			cacheIcon.setBackgroundResource(R.drawable.icon_file_doc);
		}else if (attachment.getType()==Attachment.Type.PPT) {
			cacheIcon.setBackgroundResource(R.drawable.icon_file_ppt);
		}else if (attachment.getType()==Attachment.Type.XLS) {
			cacheIcon.setBackgroundResource(R.drawable.icon_file_xls);
		}else if (attachment.getType()==Attachment.Type.TXT) {
			cacheIcon.setBackgroundResource(R.drawable.icon_file_txt);
		}else if (attachment.getType()==Attachment.Type.ZIP) {
			cacheIcon.setBackgroundResource(R.drawable.icon_file_rar);
		}
		if(attachment.getType()==Attachment.Type.LINK){
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTweetActionListener != null) {
						onTweetActionListener.onLinkButtonClicked(attachment);
					}
				}
			});
		}else{
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTweetActionListener != null) {
						onTweetActionListener.onFileButtonClicked(attachment);
					}
				}
			});
		}
		
		// A view inflated with a null parent usually has no layout params, so MATCH_PARENT by
		// WRAP_CONTENT params are created before the margin is set.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if (!lastRecord) {
			lp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding_small);
		} else {
			lp.bottomMargin = 0;
		}
		itemView.setLayoutParams(lp);
		return itemView;
	}

	/**
	 * Returns one vote option view. In result mode it is a row with a progress bar. Otherwise it
	 * is a radio button, or a check box when multiplePick is true. Choice views are pre-checked
	 * from selectedVoteIds, and their listeners write back into the adapter-wide vote fields.
	 */
	private View createVoteItemView(final String voteId,final String voteItemId, String content, int count,
			int totalCount, boolean showResult, boolean multiplePick) {
		View oneView = null;
		if(true == showResult) {
			oneView = inflater.inflate(R.layout.item_vote, null);
			TextView contentView = (TextView)oneView.findViewById(R.id.item_vote_title);
			ProgressBar barView = (ProgressBar)oneView.findViewById(R.id.item_vote_pb);
			TextView countView = (TextView)oneView.findViewById(R.id.item_vote_persent);
			contentView.setText(mContext.getString(R.string.item_tweet_vote_item_title, content, count));
			if(totalCount > 0) {
				// Percentages are rounded to whole numbers; for example, 1 of 3 votes gives
				// round(33.33) = 33, shown as 33%. A total of 0 shows 0% without dividing.
				int progress = Math.round((100f * count)/totalCount);
				barView.setProgress(progress);
				countView.setText(progress + "%");
			} else {
				barView.setProgress(0);				
				countView.setText("0%");
			}
		} else if(false == multiplePick) {
			RadioButton rbView = (RadioButton) inflater.inflate(R.layout.item_horizontal_radiobutton, null);
			oneView = rbView;
			rbView.setText(content);
			rbView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The checked state is restored before the listener is attached, so restoring it does
			// not run the listener and rewrite the selection.
			if(StringUtils.containsId(selectedVoteIds, voteItemId)) {
				rbView.setChecked(true);
			}
			rbView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The vote id is recorded on both check and uncheck, and only a check replaces
					// the stored choice with this single item id.
					currentVoteId = voteId;
					if(true == isChecked) { 
						selectedVoteIds = voteItemId;
					}
				}
			});
		} else {
			if(true == multiplePick) {
				CheckBox cbView = (CheckBox) inflater.inflate(R.layout.item_horizontal_checkbox, null);
				oneView = cbView;
				cbView.setText(content);
				cbView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
				if(StringUtils.containsId(selectedVoteIds, voteItemId)) {
					cbView.setChecked(true);
				}
				cbView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						currentVoteId = voteId;
						if(true == isChecked) {
							// Checking appends "id," with no duplicate added. For example,
							// checking a then b gives "a,b,", and unchecking a passes the string
							// through StringUtils.removeId.
							if(StringUtils.isEmpty(selectedVoteIds)) {
								selectedVoteIds = voteItemId + ",";
							} else if(!StringUtils.containsId(selectedVoteIds, voteItemId)) {
								selectedVoteIds += voteItemId + ",";
							}
						} else {
							selectedVoteIds = StringUtils.removeId(selectedVoteIds, voteItemId);
						}
					}
				});
			}
		}
		
		return oneView;
	}

	/**
	 * Compares by vote id. Before any choice has been touched, currentVoteId is null and no vote
	 * matches.
	 */
	private boolean isCurrentVote(Vote vote) {
		return currentVoteId != null && currentVoteId.equals(vote.getId());
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	
	/**
	 * The listener may be null. Every click handler in this adapter checks for null before calling
	 * it.
	 */
	public void setOnTweetActionListener(OnTweetActionListener onTweetActionListener) {
		this.onTweetActionListener = onTweetActionListener;
	}

	/**
	 * Views found once per inflated row and stored as the row's tag, so rebinding skips
	 * findViewById. The forwarded-tweet fields are filled only for the TRANSMIT layout.
	 */
	static class ContentHolder {
		public TextView dateMark;
		public ImageView crileImage;
		public TextView viewCount;
		public TextView tvWords; // 动态谈论内容文字
		public TextView tvReferedName; // 被转发作者ID
		public TextView tvReferedWords; // 被转发动态谈论内容文字
		public GoogleGallery ggPictures;// 谈论的相册界面
		public RelativeLayout rlPictureGallery;
		public LinearLayout llAttachments; // 附件链接区域

		public ImageView ivMetal;
		public ImageView ivCommentHr; // 分割线
		public ImageView rivVoicePlay; // 圆型的播放语音按钮
		public LinearLayout rlVoice; // 语音条
		public TextView tvVoiceLength; // 语音时长
		public ImageView ivVoiceLoading;
		public ImageView ivVoicePlaying;
		public LinearLayout llCard;

		// 投票区域
		public View vVote;
		public LinearLayout llVoteItems;
		public RadioGroup rgVoteItems;
		public TextView tvVoteTotalCount;
		public View vVoteButtonBox;
		public TextView tvVoteLimit;
		public Button btnVote;
	}

	/**
	 * Callbacks run from view click handlers on the UI thread and receive the bound item with its
	 * adapter position. onVoteButtonClicked gets null ids unless the choice stored in the adapter
	 * belongs to that item's vote.
	 */
	public interface OnTweetActionListener {
		void onPlayButtonClicked(TweetItem tweetItem, int position);
		void onPauseButtonClicked(TweetItem tweetItem, int position);
		void onStartPlayButtonClicked(TweetItem tweetItem, int position);
		void onTweetClicked(TweetItem tweetItem, int position);
		void onVoteButtonClicked(String voteId, String voteItemId, TweetItem tweetItem, int position);
		void onLinkButtonClicked(Attachment attachment);
		void onFileButtonClicked(Attachment attachment);
	}
}
