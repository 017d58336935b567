/*
 * Feeds a RefreshListView with one header row about an activity, followed by one row per comment,
 * or by a single placeholder row when there are no comments. The header shows the title, time,
 * location, cover and the attend, discuss and result counts. Each comment row shows the author's
 * avatar and name, the time, linked text, up to three reply previews, image thumbnails and an
 * optional voice clip. A parallel list of TweetItem objects, one per comment in the same order,
 * holds each clip's playback state. A tap on a row's play icon binds its TweetItem to the
 * application's shared player, whose callbacks into mMediaplayerListener update that state and
 * redraw the row if it is on screen. Clicks on rows, replies, results and the detail area go to a
 * CommentAdapterBack set by the host screen.
 */
package cn.com.belterix.activity.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.activity.ActivityAttendListActivity;
import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.activity.bean.BriefReplyBean;
import cn.com.belterix.activity.bean.CommentBean;
import cn.com.belterix.activity.bean.CommentListBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.clover.utils.ActivityConstant;
import cn.com.belterix.clover.utils.ViewHolderUtil;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FleafTextView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LinkTextView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.DateUtils;

import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.GoogleGallery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 说明：活动帖子列表的适配器
 */
public class ActivityCommentAdapter extends BaseAdapter{

	private Context mContext;											//上下文
	private List<CommentBean> mList;									//数据列表
	/**
	 * Adapter positions above the comments: position 0 is the header, so comment index i sits at
	 * adapter position i + 1.
	 */
	private final int SPCIFIC_NUM = 1;									//头部项数目
	/**
	 * Offset added to a comment index to find its position inside mRlvList; the audio callbacks
	 * and checkVisible use it. getCount also returns it as the row count when the list is empty,
	 * which covers the header plus the placeholder row.
	 */
	private final int HEADER_NUM = 2;									//列表视图中的位置偏移
	/**
	 * Sentinel returned by getStopViewPosition when no TweetItem carries the stopped clip; it
	 * cannot clash with a real index because real indexes are never negative.
	 */
	private final int INDEX_FLAG = -1001;
	private RefreshListView mRlvList; 									//刷新列表
	private ActivityListItemBean mLastActivityBean;						//最新的活动帖子的信息
	private CommentAdapterBack mCallBackListenner;						//回调监听器
	private CommentListBean mMainComment;								//主评论活动参与数  讨论数  作品数
	/**
	 * mBitmapList and mAudio are scratch results of initMedia and are overwritten on every call,
	 * so a reader must call initMedia for the comment it needs immediately before reading them.
	 */
	private List<FoxBitmap> mBitmapList;								//图片列表
	private FoxAudio mAudio;							//音频对象
	/**
	 * Guards initOneTimeUI so the header texts, cover and click listeners are set only once per
	 * data set; setmList turns it back on.
	 */
	private boolean mFirstFlag = true;									//第一次刷新标志
	/**
	 * TweetItem chosen by the last play tap; playAudioInstance binds this object to the player.
	 */
	private TweetItem mTweetItem;										//所对应的数据
	private AppContext mApplication;									//整个工程的全局变量
	
	/**
	 * The header views are looked up again from firstItem on every getView call for position 0 and
	 * stay null until the first such call, so changeFirstItemUI cannot run before then.
	 */
	private ImageView iv_activity_comments_details_image;				//顶部的图片
	private TextView tv_activity_comments_title;						//活动主题
	private TextView tv_activity_comments_time;						    //活动时间
	private TextView tv_activity_comments_loacation;					//活动位置
	private RelativeLayout rl_activity_comments_details;				//主体部分布局
	private TextView tv_activity_result;								//活动结果
	
	private TextView tv_activity_attends_num;							//活动参与数
	private TextView tv_activity_comments_num;							//活动讨论数
	private TextView tv_activity_opus_num;								//活动作品数
	
	private RelativeLayout rl_activity_attends_num;						//活动参与数部分
	private RelativeLayout rl_activity_opus_num;						//活动作品数部分
	
	/**
	 * Index into mList and mTweentList, not an adapter position. The prepare, start and pause
	 * callbacks take the event to belong to this comment.
	 */
	private int mPosition;												//点击的位置
	private HttpUtils httpUtils;
	private String mHost;
	
	private BitmapManager bitmapManager;
	private ImageSpanUtils imageSpanUtils;
	
	/**
	 * The context must be an Activity whose Application is AppContext, because of the cast below.
	 * The listener is bound to the application's player here, so callbacks can arrive as soon as
	 * playback starts; setmRlvList has to be called before that, because the callbacks read
	 * mRlvList without a null check.
	 */
	public ActivityCommentAdapter(List<CommentBean> list, Context context, String host, HttpUtils httpUtils, ActivityListItemBean lastActivityBean, CommentListBean mainComment) {
		super();
		this.mList = getNoNullList(list);
		this.mContext = context;
		this.mLastActivityBean = lastActivityBean;
		this.mMainComment = mainComment;
		// Built from the no-null list, so mTweentList holds exactly one entry per comment; the
		// index-based lookups in getView and in the callbacks rely on this.
		mTweentList = initTweentList(mList);
		mApplication = (AppContext) ((Activity) context).getApplication();
		mApplication.bindPlayerListener(mMediaplayerListener);
		this.mHost = host;
		this.httpUtils = httpUtils;
		bitmapManager = AppContext.getInstance().getBitmapManager();
		imageSpanUtils = new ImageSpanUtils();
	}
	
	/**
	 * Shows or hides the reply button on each comment row; getView reads it, so a change appears
	 * only when rows are next rebound.
	 */
	private boolean canReply;
	
	public void setCanReply(boolean canReply) {
		this.canReply = canReply;
	}
	
	/**
	 * 刷新适配器数据
	 * @param list
	 * @param lastActivityBean
	 */
	public void setmList(List<CommentBean> list, ActivityListItemBean lastActivityBean) {
		this.mLastActivityBean = lastActivityBean;
		this.mList = getNoNullList(list);
		mFirstFlag = true;							//刷新配置
		mTweentList = initTweentList(mList);		//刷新配置
	}
	
	private List<CommentBean> getNoNullList(List<CommentBean> list){
		// A null list becomes an empty one, so getCount, getView and initTweentList never see
		// null.
		return list==null ? new ArrayList<CommentBean>() : list;
	}
	
	/**
	 * 设置刷新列表
	 * @param mRlvList
	 */
	public void setmRlvList(RefreshListView mRlvList) {
		this.mRlvList = mRlvList;
	}
	
	/**
	 * The header view is inflated once and returned for position 0 every time instead of using
	 * convertView, so its listeners and texts persist across scrolls.
	 */
	private View firstItem;
	
	/**
	 * 初始化多媒体对象
	 * @param attachments
	 */
	private void initMedia(List<FoxBitmap> attachments) {
		mBitmapList = new ArrayList<FoxBitmap>();
		mAudio = null;
		if (attachments==null || attachments.isEmpty()) {
			return;
		}
		for (Iterator<FoxBitmap> iterator = attachments.iterator(); iterator.hasNext();) {
			FoxBitmap bitmap = iterator.next();
			String type = bitmap.getType();
			if ("image".equals(type)) {
				mBitmapList.add(bitmap);
				continue;
			} else if("audio".equals(type)) {
				mAudio = ActivityConstant.toFoxAudio(bitmap);
			}
		}
	}
	
	/**
	 * Each non-empty callback first calls checkSource and returns when mPosition points past
	 * mTweentList. The stored MediaState is updated even when the row is off screen, so getView
	 * restores the right icon later. The visible row's views are changed directly because
	 * notifyDataSetChanged is not called.
	 */
	private MediaplayerListener<TweetItem> mMediaplayerListener = new MediaplayerListener<TweetItem>() {

		@Override
		public void onVoiceChanged() {}

		@Override
		public boolean onVoicePrepare() {
			//确定当前对象
			if (checkSource()) {
				return false;
			}
			//判断开始音频的帖子的UI是否符合要求
			mTweentList.get(mPosition).setVoiceState(MediaState.PREPARING);
			if (checkVisible(mPosition)) {
				// Turns the comment index into a child index of the visible list: mPosition 3
				// gives list position 5, and with first visible position 4 the row is child 1.
				int startPosition = mPosition + HEADER_NUM - mRlvList.getFirstVisiblePosition();
				View view_start = mRlvList.getChildAt(startPosition);
				if (view_start != null) {
					//修改组件
					ImageView iv_play = (ImageView) ViewHolderUtil.get(view_start, R.id.iv_comment_item_play_record_icon);
					ImageView iv_animation = (ImageView) ViewHolderUtil.get(view_start, R.id.iv_comment_item_play_record_animation);
					if (iv_play != null) {
						iv_play.clearAnimation();
						iv_play.setImageResource(R.drawable.icon_media_loading_round_black);
						// The loading icon spins while the clip prepares, and the wave animation
						// is stopped, so only one indicator moves.
						iv_play.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.circle));
						//停止播放动画
						AnimationDrawable anim = (AnimationDrawable) iv_animation.getBackground();
						anim.stop();
					}
				}
			}
			return true;
		}

		@Override
		public boolean onVoiceStart() {
			//确定当前对象
			if (checkSource()) {
				return false;
			}
			//判断开始音频的帖子的UI是否符合要求
			mTweentList.get(mPosition).setVoiceState(MediaState.PLAYING);
			if (checkVisible(mPosition)) {
				int startPosition = mPosition +HEADER_NUM - mRlvList.getFirstVisiblePosition();
				View view_start = mRlvList.getChildAt(startPosition);
				if (view_start != null) {
					//修改组件
					ImageView iv_play = (ImageView) ViewHolderUtil.get(view_start, R.id.iv_comment_item_play_record_icon);
					ImageView iv_animation = (ImageView) ViewHolderUtil.get(view_start, R.id.iv_comment_item_play_record_animation);
					if (iv_play != null) {
						iv_play.clearAnimation();
						iv_play.setImageResource(R.drawable.ic_tweet_voice_pause);
						AnimationDrawable anim = (AnimationDrawable) iv_animation.getBackground();
						anim.start();
						anim.selectDrawable(0);
					}
				}
			}
			return true;
		}

		@Override
		public void onVoiceStop(TweetItem source) {
			//确定当前对象
			if (checkSource()) {
				return;
			}
			int position = getStopViewPosition(source);
			// A clip that is not in this adapter's list leaves its rows untouched.
			if (position == INDEX_FLAG) {
				return;
			}
			
			//判断停止音频的帖子的UI是否符合要求
			mTweentList.get(position).setVoiceState(MediaState.READY);
			if (checkVisible(position)) {
				int startPosition = position +HEADER_NUM - mRlvList.getFirstVisiblePosition();
				View view_stop = mRlvList.getChildAt(startPosition);
				if (view_stop != null) {
					//修改组件
					ImageView iv_play = (ImageView) ViewHolderUtil.get(view_stop, R.id.iv_comment_item_play_record_icon);
					ImageView iv_animation = (ImageView) ViewHolderUtil.get(view_stop, R.id.iv_comment_item_play_record_animation);
					if (iv_play != null) {
						iv_play.clearAnimation();
						iv_play.setImageResource(R.drawable.ic_tweet_voice_play);
						AnimationDrawable anim = (AnimationDrawable) iv_animation.getBackground();
						anim.stop();
						// Rewinding to frame 0 gives the wave its idle look; pause stops without
						// rewinding, so the current frame stays.
						anim.selectDrawable(0);
					}
				}
			}
		}

		@Override
		public void onVoiceStreamError() {
			//确定当前对象
			if (checkSource()) {
				return;
			}
			// Only reports the error; the stored state is not changed here.
			FoxToast.showException(mContext, R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
		}

		@Override
		public void onVoiceProgress(int progress) {}

		@Override
		public void onVoicePause() {
			//确定当前对象
			if (checkSource()) {
				return;
			}
			//判断暂停音频的帖子的UI是否符合要求
			mTweentList.get(mPosition).setVoiceState(MediaState.PAUSED);
			if (checkVisible(mPosition)) {
				int startPosition = mPosition +HEADER_NUM - mRlvList.getFirstVisiblePosition();
				View view_start = mRlvList.getChildAt(startPosition);
				if (view_start != null) {
					//修改组件
					ImageView iv_play = (ImageView) ViewHolderUtil.get(view_start, R.id.iv_comment_item_play_record_icon);
					ImageView iv_animation = (ImageView) ViewHolderUtil.get(view_start, R.id.iv_comment_item_play_record_animation);
					if (iv_play != null) {
						iv_play.clearAnimation();
						iv_play.setImageResource(R.drawable.ic_tweet_voice_play);  
						AnimationDrawable anim = (AnimationDrawable) iv_animation.getBackground();
						anim.stop();
					}
				}
			}
		}
	};
	
	/**
	 * Returns the same instance that the constructor bound to the player.
	 */
	public MediaplayerListener<TweetItem> getmMediaplayerListener() {
		return mMediaplayerListener;
	}

	private List<TweetItem> mTweentList;
	/**
	 * 根据评论列表生成对应的音频数据列表
	 * @param list
	 * @return
	 */
	private List<TweetItem> initTweentList(List<CommentBean> list) {
		List<TweetItem> modelList = new ArrayList<TweetItem>();
		for (Iterator<CommentBean> iterator = list.iterator(); iterator.hasNext();) {
			CommentBean model = iterator.next();
			initMedia(model.getAttachments());;
			TweetItem item = new TweetItem();
			item.setVoice(mAudio);
			item.setVoiceState(MediaState.READY);
			modelList.add(item);
		}
		return modelList;
	}

	
	/**
	 * Returns the live list, not a copy, so changes made by the caller affect the playback state
	 * shown in the rows.
	 */
	public List<TweetItem> getmTweentList() {
		return mTweentList;
	}

	/**
	 * @param mainComment the mainComment to set
	 */
	public void setmMainComment(CommentListBean mainComment) {
		this.mMainComment = mainComment;
	}
	
	/**
	 * 改变第一Item项的UI
	 */
	private void changeFirstItemUI(){
		initOneTimeUI();
		if (mMainComment != null) {
			tv_activity_attends_num.setText(mMainComment.getAttends() +"\r\n"+mContext.getString(R.string.attends));
			tv_activity_comments_num.setText(mMainComment.getDiscuss() +"\r\n"+mContext.getString(R.string.discuss));
			tv_activity_opus_num.setText(mMainComment.getResults() +"\r\n"+mContext.getString(R.string.opus));
		}
	}
	
	/**
	 * 只初始化一次的UI
	 */
	private void initOneTimeUI(){
		if (mFirstFlag) {
			tv_activity_comments_title.setText(mLastActivityBean.getTitle());
			if (mLastActivityBean.getStart() != null && mLastActivityBean.getEnd() != null) {
				tv_activity_comments_time.setText(mLastActivityBean.getStart()+mContext.getString(R.string.to)+mLastActivityBean.getEnd());
			} else {
				tv_activity_comments_time.setText(DateUtils.getDate());
			}
			tv_activity_comments_loacation.setText(mLastActivityBean.getLocation());
			FoxBitmap bitmap = mLastActivityBean.getCover();
			// A cover with neither an id nor a resource path cannot form a URL, so it gets the
			// same placeholder as a missing cover.
			if (bitmap == null) {
				iv_activity_comments_details_image.setImageResource(R.drawable.activity_no_picture_thumb);
			} else if (bitmap.getId() ==null && bitmap.getResPath()==null) {
				iv_activity_comments_details_image.setImageResource(R.drawable.activity_no_picture_thumb);
			} else {
				String url = Constants.buildThumbPictureUrl(httpUtils.getHost(), bitmap);
				bitmapManager.displayImage(url, iv_activity_comments_details_image);
			}
			//点击图片放大
			iv_activity_comments_details_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cover is read again at click time, so a bean replaced by setmList is
					// used; the same empty-cover checks turn the click into a no-op.
					FoxBitmap bitmap = mLastActivityBean.getCover();
					if (bitmap == null) {
						return;
					} else if (bitmap.getId() ==null && bitmap.getResPath()==null) {
						return;
					}
					// Width and height are set to the cover dimension before the gallery opens at
					// index 0 with this single image.
					int viewOrder = mContext.getResources().getDimensionPixelSize(R.dimen.view_cover_size);
					bitmap.setWidth(viewOrder);
					bitmap.setHeight(viewOrder);
					UIhelper.showPicInGallery(mContext,
							GalleryType.tweetImages.getType(), 0, bitmap);
				}
			});
			
			//赋值活动参与数的点击事件
			rl_activity_attends_num.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ActivityAttendListActivity.class);
					intent.putExtra("ativityId", mLastActivityBean.getId());
					mContext.startActivity(intent);
				}
			});
			
			//赋值活动作品数的点击事件
			rl_activity_opus_num.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mCallBackListenner != null) {
						// The results-count area passes false and the result text passes true, so
						// the host can tell the two entries apart.
						mCallBackListenner.onOpusClick(false);
					}
				}
			});
			
			rl_activity_comments_details.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mCallBackListenner != null) {
						mCallBackListenner.onIntoDetailClick();
					}
				}
			});
			
			//点击活动结果数
			tv_activity_result.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mCallBackListenner != null) {
						mCallBackListenner.onOpusClick(true);
					}
				}
			});
			
			//状态翻转
			mFirstFlag = false;
		}
	}
	
	/* 获取item数目
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		if (mList.size()==0) {
			return HEADER_NUM;
		}
		return mList.size()+SPCIFIC_NUM;
	}

	/* 以给定的位置获取指定项
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position -1);
	}

	/* 获取项的Id
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* 获得显示在指定位置的视图
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//根据当前位置来判断结果视图
		if (position==0) {		//为activity头部信息
			if (firstItem ==null) {
				 firstItem = View.inflate(mContext, R.layout.comment_adpter_first_item, null);
			}
			rl_activity_comments_details = (RelativeLayout) ViewHolderUtil.get(firstItem, R.id.rl_activity_comments_details);;
			tv_activity_comments_title = (TextView) ViewHolderUtil.get(firstItem, R.id.tv_activity_comments_title);
			iv_activity_comments_details_image = (ImageView) ViewHolderUtil.get(firstItem, R.id.iv_activity_comments_details_image);
			tv_activity_comments_time = (TextView) ViewHolderUtil.get(firstItem, R.id.tv_activity_comments_time);
			tv_activity_comments_loacation = (TextView) ViewHolderUtil.get(firstItem, R.id.tv_activity_comments_loacation);
			tv_activity_result = (TextView) ViewHolderUtil.get(firstItem, R.id.tv_activity_result);
			
			
			tv_activity_attends_num = (TextView) ViewHolderUtil.get(firstItem, R.id.tv_activity_attends_num);
			tv_activity_comments_num = (TextView) ViewHolderUtil.get(firstItem, R.id.tv_activity_comments_num);
			tv_activity_opus_num = (TextView) ViewHolderUtil.get(firstItem, R.id.tv_activity_opus_num);
			
			rl_activity_attends_num = (RelativeLayout) ViewHolderUtil.get(firstItem, R.id.rl_activity_attends_num);
			rl_activity_opus_num = (RelativeLayout) ViewHolderUtil.get(firstItem, R.id.rl_activity_opus_num);
			
			//初始化布局
			changeFirstItemUI();
			
			//返回头部布局
			return firstItem;
		} else {				//评论视图
			
			//如果没有评论
			if (mList.size()==0) {
				//获取没有内容的视图
				View no_content = View.inflate(mContext, R.layout.item_no_content, null);
				((TextView)ViewHolderUtil.get(no_content, R.id.tv_no_content)).setText(mContext.getString(R.string.no_comment_new));
				return no_content;
			}
			
			//判断复用视图是否正确
			View convertItem = convertView;
			if (convertItem==null) {
				convertItem = View.inflate(mContext, R.layout.comment_item, null);
			}
			// A recycled header or placeholder lacks this id, so it is replaced with a new
			// comment_item instead of being reused.
			if((RelativeLayout)ViewHolderUtil.get(convertItem, R.id.rl_comment_item_main) == null)
				convertItem = View.inflate(mContext, R.layout.comment_item, null);
			//声明组件
			RelativeLayout rl_comment_item_main = (RelativeLayout) ViewHolderUtil.get(convertItem, R.id.rl_comment_item_main);
			ImageView iv_comment_item_icon = (ImageView) ViewHolderUtil.get(convertItem, R.id.iv_comment_item_icon);
			TextView tv_comment_item_name = (TextView) ViewHolderUtil.get(convertItem, R.id.tv_comment_item_name);
			TextView tv_comment_item_time = (TextView) ViewHolderUtil.get(convertItem, R.id.tv_comment_item_time);
			LinkTextView ltv_comment_item_content = (LinkTextView) ViewHolderUtil.get(convertItem, R.id.ltv_comment_item_content);
			GoogleGallery gg_comment_list_pictures = (GoogleGallery) ViewHolderUtil.get(convertItem, R.id.gg_comment_list_pictures);
			LinearLayout ll_comment_item_reply = (LinearLayout) ViewHolderUtil.get(convertItem, R.id.ll_comment_item_reply);
			TextView tv_comment_item_reply = (TextView) ViewHolderUtil.get(convertItem, R.id.tv_comment_item_reply);
			LinearLayout ll_reply_panel = (LinearLayout) ViewHolderUtil.get(convertItem, R.id.ll_reply_panel);
			RelativeLayout rl_comment_item_play_record_box = (RelativeLayout) ViewHolderUtil.get(convertItem, R.id.rl_comment_item_play_record_box);
			ImageView iv_comment_item_play_record_icon = (ImageView) ViewHolderUtil.get(convertItem, R.id.iv_comment_item_play_record_icon);
			ImageView iv_comment_item_play_record_animation = (ImageView) ViewHolderUtil.get(convertItem, R.id.iv_comment_item_play_record_animation);
			TextView tv_reply_main_play_record_length = (TextView) ViewHolderUtil.get(convertItem, R.id.tv_reply_main_play_record_length);
			
			//获取当前位置的数据
			final int listPosition = position - SPCIFIC_NUM;
			final CommentBean bean  = mList.get(listPosition);
			tv_comment_item_name.setText(bean.getName());
			// The dateline is taken as seconds; multiplying by 1000L gives milliseconds in long
			// arithmetic, so large values do not overflow an int.
			tv_comment_item_time.setText(DateUtils.getDateToStr(bean.getDateline()*1000L));
			rl_comment_item_main.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Row clicks dereference mCallBackListenner without a null check, so the host
					// must set it before rows can be tapped.
					mCallBackListenner.onItemClick(listPosition);
				}
			});
			
			//设置评论内容
			ltv_comment_item_content.setLinkText(imageSpanUtils, bean.getContent());
			// The long-press listener returns true, which consumes the press, so the click
			// listener below does not also fire.
			ltv_comment_item_content.setOnLongClickListener(mCopyLongClickListener);
			ltv_comment_item_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallBackListenner.onItemClick(listPosition);
				}
			});
			//提取对象
			initMedia(bean.getAttachments());
			if (mAudio != null) {
				rl_comment_item_play_record_box.setVisibility(View.VISIBLE);
				tv_reply_main_play_record_length.setText(DateUtils.formatTimeLong(Long.valueOf(mAudio.getDuration()), 12));
				
				// The state comes from the TweetItem at the same index, so a recycled row shows
				// this clip's state rather than that of its previous comment.
				MediaState voiceState = mTweentList.get(listPosition).getVoiceState();
				switch (voiceState) {
				case READY:
					//设置背景图片移除动画效果   设置为播放图标
					iv_comment_item_play_record_icon.clearAnimation();
					iv_comment_item_play_record_icon.setImageResource(R.drawable.ic_tweet_voice_play);  
					AnimationDrawable anim = (AnimationDrawable) iv_comment_item_play_record_animation.getBackground();
					anim.stop();
					anim.selectDrawable(0);
					break;
				case PREPARING:
					iv_comment_item_play_record_icon.setImageResource(R.drawable.icon_media_loading_round_black);
					iv_comment_item_play_record_icon.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.circle));
					//停止播放动画
					AnimationDrawable mAnimPrepare = (AnimationDrawable) iv_comment_item_play_record_animation.getBackground();
					mAnimPrepare.stop();
					mAnimPrepare.selectDrawable(0);
					break;
				case PLAYING:
					//移除动画效果   设置为暂停图标
					iv_comment_item_play_record_icon.clearAnimation();
					iv_comment_item_play_record_icon.setImageResource(R.drawable.ic_tweet_voice_pause);  
					//开始播放动画
					((AnimationDrawable) iv_comment_item_play_record_animation.getBackground()).start();
					break;
				case PAUSED:
					//设置背景图片移除动画效果   设置为播放图标
					iv_comment_item_play_record_icon.clearAnimation();
					iv_comment_item_play_record_icon.setImageResource(R.drawable.ic_tweet_voice_play);
					//停止播放动画
					((AnimationDrawable) iv_comment_item_play_record_animation.getBackground()).stop();
					break;
				}
				//播放器单击事件，单击用于播放录音
				iv_comment_item_play_record_icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mTweetItem = mTweentList.get(listPosition);
						if (mTweetItem.getVoice() == null) {
							FoxToast.showToast(mContext, mContext.getString(R.string.ex_file_file_not_found), Toast.LENGTH_SHORT);
							return;
						}
						mPosition = listPosition;
						playAudioInstance();
					}
				});
				
			} else {
				rl_comment_item_play_record_box.setVisibility(View.GONE);
			}
			
			final long uid = bean.getUid();
			final String name = bean.getName();
			
			// The avatar URL is built from the host passed to the constructor and the uid as text.
			String imgUrl = Constants.buildAvatarUrl(mHost, uid+"");
			bitmapManager.displayAvatarImage(imgUrl, iv_comment_item_icon);
			iv_comment_item_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("key_user_center_id", uid+"");
					intent.putExtra(SignatureActivity.NAME, name);
					intent.setClass(mContext,SignatureActivity.class);
					mContext.startActivity(intent);
				}
			});
			
			List<BriefReplyBean> replys = bean.getComments();
			// The number shown is the comment's own reply count, which can be larger than the
			// number of previews in replys.
			long replyCount = bean.getCommentCount();
			if (replys==null) {
				tv_comment_item_reply.setText("0");
				ll_reply_panel.setVisibility(View.GONE);
			} else {
				int size = replys.size();
				tv_comment_item_reply.setText(""+replyCount);
				ll_reply_panel.setVisibility(View.VISIBLE);
				// At most three previews are shown, filling the first three children of
				// ll_reply_panel, which must be FleafTextView instances. For example, 5 replies
				// fill all three slots, while 1 reply fills slot 0 and hides slots 1 and 2.
				size = size>3 ? 3 : size;
				for (int i = 0 ; i < size ; i++) {
					FleafTextView rtv = (FleafTextView) ll_reply_panel.getChildAt(i);
					rtv.setVisibility(View.VISIBLE);
					BriefReplyBean replyBean = replys.get(i);
					String replyContent = replyBean.getContent();
					String temp = "";
					// Without a reply target, the plain name-plus-content format is used;
					// otherwise the format names both the author and the user being replied to.
					if (TextUtils.isEmpty(replyBean.getReplyName())) {
						temp = String.format(mContext.getString(R.string.item_tweet_content),replyBean.getName(),replyContent);
					}else{
						temp = String.format(mContext.getString(R.string.item_tweet_comment_reply_content_user),replyBean.getName(),replyBean.getReplyName(),replyContent);
					}
					imageSpanUtils.setImgTextView(rtv, temp);
				}
				if (size<3) {
					for(int i = size ; i < 3 ; i++) {
						FleafTextView mRtvReply = (FleafTextView) ll_reply_panel.getChildAt(i);
						mRtvReply.setVisibility(View.GONE);
					}
				}
			}
			
			if (mBitmapList != null && !mBitmapList.isEmpty()) {
				int picturesCount = mBitmapList.size();
				gg_comment_list_pictures.setVisibility(View.VISIBLE);
				// Every gallery child gets a listener. The first picturesCount children show
				// thumbnails and the rest are hidden, so with 2 pictures and 4 slots, slots 2 and
				// 3 are GONE; pictures beyond the slot count are not shown in the row.
				for(int index = 0; index < gg_comment_list_pictures.getChildCount(); ++index){
					ImageView iv = (ImageView) gg_comment_list_pictures.getChildAt(index);
					iv.setScaleType(ScaleType.CENTER_CROP);
					final int pictureIndex = index;
					iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// mBitmapList is shared and later getView calls overwrite it, so the
							// click rebuilds it from this row's bean before opening the gallery at
							// the tapped index.
							initMedia(bean.getAttachments());
							UIhelper.showPicInGallery(mContext,
									GalleryType.tweetImages.getType(),
									pictureIndex, mBitmapList);
						}
					});
					if(index < picturesCount){
						iv.setVisibility(View.VISIBLE);
						FoxBitmap icon = mBitmapList.get(index);
						String imagePath = Constants.buildThumbPictureUrl(httpUtils.getHost(), icon);
						bitmapManager.displayImage(imagePath, iv);
					}else{
						iv.setVisibility(View.GONE);
					}
				}
			}else {
				gg_comment_list_pictures.setVisibility(View.GONE);
			}
			
			final long replyId = bean.getId();
			// The listener below is attached whether or not canReply is set; a hidden panel simply
			// cannot be tapped.
			if (canReply) {
				ll_comment_item_reply.setVisibility(View.VISIBLE);
			} else {
				ll_comment_item_reply.setVisibility(View.GONE);
			}
			ll_comment_item_reply.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The siteId argument is always 0 from this adapter.
					mCallBackListenner.onReplyClick(listPosition, replyId,0);
				}
			});
			return convertItem;
		}
	}

	/**
	 * Chooses between switching, pausing and starting. While playing, a different bound source is
	 * replaced by mTweetItem and played; if the bound source is mTweetItem itself, or none is
	 * bound, playback pauses. When nothing is playing, mTweetItem is bound and played. The
	 * player's callbacks then update row state through mMediaplayerListener.
	 */
	private void playAudioInstance() {
		
		if (getMediaPlayerInstance().isPlaying()) {
			if (getMediaPlayerInstance().getBindedAudioSource() != null && getMediaPlayerInstance().getBindedAudioSource() != mTweetItem) {
				getMediaPlayerInstance().bindAudioSource(mTweetItem);
				getMediaPlayerInstance().play();
			} else {
				getMediaPlayerInstance().pause();
			}
		} else {
			getMediaPlayerInstance().bindAudioSource(mTweetItem);
			getMediaPlayerInstance().play();
		}
	}

	/**
	 * The player comes from the application, not from this adapter, so every call gets the same
	 * shared instance.
	 */
	private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
		return mApplication.getOpenMediaPlayer();
	}
	
	/**
	 * 判断当前源是否存在
	 * @return
	 */
	private boolean checkSource() {
		return mPosition >= mTweentList.size();
	}
	
	/**
	 * 判断当前项是否在视图中
	 * @param position
	 * @return
	 */
	private boolean checkVisible(int position) {
		return (position+HEADER_NUM) <= mRlvList.getLastVisiblePosition() && (position+HEADER_NUM) >= mRlvList.getFirstVisiblePosition();
	}
	
	/**
	 * 获取停止播放的音频所在的位置
	 * */
	private int getStopViewPosition(TweetItem item) {
		int source = INDEX_FLAG;
		FoxAudio audio = item.getVoice();
		for (int i = 0; i < mTweentList.size(); i++) {
			if (mTweentList.get(i).getVoice() == audio) {
				source = i;
				return source;
			}
		}
		return source;
	}

	/**
	 * 设置回调监听器
	 * @param callBackListenner
	 */
	public void setCommentAdapterBackListenner(CommentAdapterBack callBackListenner) {
		this.mCallBackListenner = callBackListenner;
	}
	
	/**
	 * 说明：新回复回调类
	 */
	public interface CommentAdapterBack{
		public void onReplyClick(int position, long commentId, long siteId) ;
		public void onOpusClick(boolean flag);
		public void onItemClick(int position);
		public void onIntoDetailClick();
	}
	//复制长按点击事件
	private OnLongClickListener mCopyLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View view) {
			final CopyPopuWindow copyPopuWindow=new CopyPopuWindow(mContext, view);
			copyPopuWindow.setTvOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(imageSpanUtils.getImageSpan((TextView)view,false));
					copyPopuWindow.dismiss();
				}
			});
			copyPopuWindow.show();
			return true;
		}
	};
	
}
