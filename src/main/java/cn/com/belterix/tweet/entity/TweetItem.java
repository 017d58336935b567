/*
 * Wraps a Tweet with typed, ready-to-use objects. The copy constructor copies the base fields and
 * decodes the JSON string fields (voice, pictures, metal, attachments, referred and replied
 * tweets, vote) into members with Gson, building nested tweets as TweetItems in turn. toTweet goes
 * the other way, copying plain fields and JSON strings into a fresh Tweet. Transient fields hold
 * view state such as animations, content and display flags, so serialization leaves them out.
 * Equality and hashing depend only on the id, which is what lets list lookups and de-duplication
 * match items by id.
 */
package cn.com.belterix.tweet.entity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.belterix.activity.bean.ClassActivity;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.MediaSource;
import cn.com.belterix.clover.model.MediaState;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.media.FoxAudio;
import com.media.FoxBitmap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TweetItem extends Tweet implements MediaSource {
	
	private static final long	 serialVersionUID = 1L;
    private String 				 typeId;
	private Map<String, String>  extras;
	private transient AnimationDrawable animVoicePlay;
	private transient  Animation animCircle;
	private ClassActivity activityBean;
    private FoxBitmap 		     photo;
    private FoxAudio 			 voice;
    private List<FoxBitmap>      pictures;
    private FoxBitmap			 metal;
    private transient long		 viewCount;
    /**
     * Each item starts READY; the playback state is kept per item rather than shared.
     */
    private MediaState 			 voiceState = MediaState.READY;
    private boolean              isVoting = false;// 是否投票中
    private transient String	 content;
    private transient boolean 	 isTag;
    private transient boolean 	 isShowYear;
    private boolean 			 isCache;
    private TweetItem			 referedTweet;//引用的微博
    private TweetItem            replayTweet; //被回复的微博
    private Vote				 vote;//投票
    private List<Attachment> 	 attachments;
    private List<TweetCommentItem>	tweetCommentItems;
    
	public TweetItem(){}
	
	/**
	 * Construct a tweetItem object from a tweet object
	 * @param tweet source object
	 */
	public TweetItem(Tweet tweet) {
	    this.relation = tweet.getRelation();
		this.setNoticeId(tweet.getNoticeId());
		this.setCreateDate(tweet.getCreateDate());
		this.setId(tweet.getId());
		this.setOwenerName(tweet.getOwenerName());
		this.setPraiseCount(tweet.getPraiseCount());
		this.setVoicePlayCount(tweet.getVoicePlayCount());
		this.setTotalCount(tweet.getTotalCount());
		this.setRole(tweet.getRole());
		this.setClassName(tweet.getClassName());
		this.setReadCount(tweet.getReadCount());
		this.setReadStatus(tweet.getReadStatus());
		this.setNotReadCount(tweet.getNotReadCount());
		this.setReceipt(tweet.getReceipt());
		this.setReceiptStatus(tweet.getReceiptStatus());
		this.setReceiptCount(tweet.getReceiptCount());
		this.setNotReceiptCount(tweet.getNotReceiptCount());
		this.setType(tweet.getType());
		this.setHasSent(tweet.isHasSent());
		this.setWords(tweet.getWords());
		this.setCommentsCount(tweet.getCommentsCount());
		this.setClassesName(tweet.getClassesName());
		this.setVisual(tweet.getVisual());
		this.setMore(tweet.isMore());
		// The course id is copied only when non-empty, so an empty source value leaves this item's
		// own value in place.
		if(!StringUtils.isEmpty(tweet.getCourseId())) {
		    this.setCourseId(tweet.getCourseId());
		}
		// A tweet without a module is treated as a "feed" tweet.
		if(StringUtils.isEmpty(tweet.getModule())) {
		    this.setModule("feed");
		} else {
		    this.setModule(tweet.getModule());
		}
		this.setModuleId(tweet.getModuleId());
		this.setAttachmentsJson(tweet.getAttachmentsJson());
		this.setReferTweetJson(tweet.getReferTweetJson());
		this.setActivityJson(tweet.getActivityJson());
		this.setPhotoJson(tweet.getPhotoJson());
		this.setPictureOriginJson(tweet.getPictureOriginJson());
		this.setPicturesJson(tweet.getPicturesJson());
		this.setPictureThumbsJson(tweet.getPictureThumbsJson());
		this.setVoiceJson(tweet.getVoiceJson());
		this.setMetalJson(tweet.getMetalJson());
		this.setReplyTweetJson(tweet.getReplyTweetJson());
		this.setTweetType(tweet.getTweetType());
		this.setVoteJson(tweet.getVoteJson());
		this.setTitle(tweet.getTitle());
		this.setEmotionId(tweet.getEmotionId());
		// Copied only when non-empty, like the course id.
		if(!StringUtils.isEmpty(tweet.getNone())) {
		    this.setNone(tweet.getNone());
		}
		this.setLove(tweet.isLove());
		this.setUid(tweet.getUid());
		this.setLikeUsers(tweet.getLikeUsers());
		// This Gson reads only fields marked with @Expose, so voice, pictures and metal decode
		// just those fields. Attachments, nested tweets and the vote use a plain Gson that reads
		// every field.
		GsonBuilder b = new GsonBuilder();
	    b.excludeFieldsWithoutExposeAnnotation();    
	    Gson gson = b.create();
	    // The photo is always created and carries only the uid as its id; photoJson is copied but
	    // not parsed here.
	    this.photo = new FoxBitmap();
	    this.photo.setId(getUid());
		// Gson returns null for a null JSON string, so voice stays null when the tweet has no
		// voice.
		this.voice = gson.fromJson(tweet.getVoiceJson(), FoxAudio.class);
		if(this.voice!=null){
			// The file path is replaced by a locally built path, whatever the JSON held.
			this.voice.setFilePath(Constants.buildFilePath());
		}
		Type type = new TypeToken<List<FoxBitmap>>(){}.getType();
		// Unlike metal, there is no emptiness check here, so pictures is null when there is no
		// pictures JSON.
		this.pictures = gson.fromJson(tweet.getPicturesJson(), type);
		if(!StringUtils.isEmpty(tweet.getMetalJson())){
			this.metal = gson.fromJson(tweet.getMetalJson(), FoxBitmap.class);
		}
		// 解析附件
		if(StringUtils.isJson(getAttachmentsJson())){
			 Type listType = new TypeToken<List<Attachment>>() {}.getType(); 
			 this.attachments = new Gson().fromJson(getAttachmentsJson(), listType);
		}
		// 解析引用的微博
		if(StringUtils.isJson(getReferTweetJson())){
			Tweet tweet2 = new Gson().fromJson(getReferTweetJson(), Tweet.class);
			// This recurses: the nested TweetItem parses its own referred and replied tweets, to
			// whatever depth the JSON nests.
			referedTweet = new TweetItem(tweet2);
		}else{
			this.referedTweet = getReferedTweet();
		}
		// 解析被回复的微博
		if(StringUtils.isJson(getReplyTweetJson())){
			Tweet tweet2 = new Gson().fromJson(getReplyTweetJson(), Tweet.class);
			replayTweet = new TweetItem(tweet2);
		}
		// 解析投票
		if(StringUtils.isJson(getVoteJson())){
			this.vote = new Gson().fromJson(getVoteJson(), Vote.class);
		}
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public ClassActivity getActivityBean() {
		return activityBean;
	}
	
	public void setActivityBean(ClassActivity activityBean) {
		this.activityBean = activityBean;
	}
	
	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public boolean isTag() {
		return isTag;
	}

	public void setTag(boolean isTag) {
		this.isTag = isTag;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}	

	public String getTypeId() {
		return typeId;
	}


	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}


	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}
	
    public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}
    
	public FoxBitmap getPhoto() {
        return photo;
    }
    public void setPhoto(FoxBitmap photo) {
        this.photo = photo;
    }
    public List<FoxBitmap> getPictures() {
        return pictures;
    }
    public void setPictures(List<FoxBitmap> pictures) {
        this.pictures = pictures;
    }
    public FoxAudio getVoice() {
        return voice;
    }
    public void setVoice(FoxAudio voice) {
        this.voice = voice;
    }

    /**
     * Created lazily, so callers always get a live, non-null list they can add to directly.
     */
    public List<TweetCommentItem> getTweetCommentItems() {
    	if(tweetCommentItems==null) {
    		tweetCommentItems = new ArrayList<TweetCommentItem>();
    	}
        return tweetCommentItems;
    }
    public void setTweetCommentItems(List<TweetCommentItem> tweetCommentItems) {
        this.tweetCommentItems = tweetCommentItems;
    }
    
    /**
     * Skips a comment that equals one already present and puts new ones at index 0, so the list
     * runs newest first.
     */
    public void addTweetCommentItem(TweetCommentItem tweetCommentItem) {
    	if(tweetCommentItems==null) {
    		tweetCommentItems = new ArrayList<TweetCommentItem>();
    	}
    	if(!tweetCommentItems.contains(tweetCommentItem))
    		tweetCommentItems.add(0,tweetCommentItem);
    }
    

    public MediaState getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(MediaState voiceState) {
        this.voiceState = voiceState;
    }
    /**
     * Loaded once and cached per item; because the field is transient, it is loaded again after
     * deserialization.
     */
    public Animation getAnimCircle(Context context) {
        if(animCircle == null)
            this.animCircle = AnimationUtils.loadAnimation(context, R.anim.circle);
        return animCircle;
    }
    /**
     * The image view's background must be an AnimationDrawable, or the cast throws
     * ClassCastException.
     */
    public AnimationDrawable getVoicePlayAnimation(Context context,ImageView imageView){ 
	 	  animVoicePlay = (AnimationDrawable) imageView.getBackground();
	 	return animVoicePlay;
  	}
    public FoxBitmap getMetal() {
        return metal;
    }
    public void setMetal(FoxBitmap metal) {
        this.metal = metal;
    }
    public List<Attachment> getAttachments() {
		return attachments;
	}
	public TweetItem getReferedTweet() {
		return referedTweet;
	}
	public void setReferedTweet(TweetItem referedTweet) {
		this.referedTweet = referedTweet;
	}
	
	public void setReplayTweet(TweetItem replayTweet) {
		this.replayTweet = replayTweet;
	}
	public TweetItem getReplayTweet() {
		return replayTweet;
	}
	
	public Vote getVote() {
		return vote;
	}

	/**
	 * Also rewrites voteJson, so toTweet and anything else reading the JSON see the new vote.
	 */
	public void setVote(Vote vote) {
		this.vote = vote;
		this.setVoteJson(new Gson().toJson(vote));
	}
	public boolean isVoting() {
		return isVoting;
	}

	public void setVoting(boolean isVoting) {
		this.isVoting = isVoting;
	}
	@Override
	public TweetType getTweetType() {
	   return super.getTweetType()==null?TweetType.ESSAY: super.getTweetType();
	}
	
	/**
	 * Only the fields listed below are copied. Notice id, read and receipt counts, module, course
	 * id, reply JSON and "none" stay at Tweet's defaults. Typed members are not encoded back; only
	 * their JSON strings travel. A change made through setPictures or setVoice therefore does not
	 * reach the Tweet, while setVote does.
	 */
	public Tweet toTweet() {
		Tweet tweet = new Tweet();
		tweet.setRelation(this.relation);
    	tweet.setCreateDate(getCreateDate());
    	tweet.setId(getId());
    	tweet.setOwenerName(getOwenerName());
    	tweet.setActivityJson(getActivityJson());
    	tweet.setPhotoJson(getPhotoJson());
    	tweet.setPictureOriginJson(getPictureOriginJson());
    	tweet.setPicturesJson(getPicturesJson());
		tweet.setPictureThumbsJson(getPictureThumbsJson());
		tweet.setPraiseCount(getPraiseCount());
		tweet.setVoiceJson(getVoiceJson());
		tweet.setVoicePlayCount(getVoicePlayCount());
		tweet.setWords(getWords());
		tweet.setCommentsCount(getCommentsCount());
		tweet.setAttachmentsJson(getAttachmentsJson());
		tweet.setMetalJson(getMetalJson());
		tweet.setTitle(getTitle());
		tweet.setClassesName(getClassesName());
		tweet.setTweetType(getTweetType());
		tweet.setVoteJson(getVoteJson());
		tweet.setEmotionId(getEmotionId());
		tweet.setRole(getRole());
		tweet.setClassName(getClassName());
		tweet.setReferTweetJson(getReferTweetJson());
		tweet.setLove(isLove());
		tweet.setUid(getUid());
		tweet.setVisual(getVisual());
		tweet.setMore(isMore());
		tweet.setLikeUsers(getLikeUsers());
		tweet.setHasSent(isHasSent());
    	return tweet;
    }

	/**
	 * Two distinct items are equal only when both ids are non-null and equal. For example, two
	 * items with id "7" but different words are equal, and an item with a null id equals only
	 * itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TweetItem other = (TweetItem) obj;
		if (getId() != null && other.getId()!=null) {
			if(!getId().equals(other.getId()))
			return false;
		}else {
			return false;
		}
		return true;
	}

	/**
	 * Only the id is used, matching equals. A null id gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((getId() == null) ? 0 : getId().hashCode());
		return result;
	}

	/**
	 * Playback reads the parsed voice, which is null for tweets without audio.
	 */
	@Override
	public FoxAudio getAudioSource() {
		return voice;
	}

	public boolean isShowYear() {
		return isShowYear;
	}

	public void setShowYear(boolean isShowYear) {
		this.isShowYear = isShowYear;
	}
	
}
