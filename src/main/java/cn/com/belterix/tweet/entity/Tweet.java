/*
 * Holds one tweet both as an xUtils row in tb_tweet and as a Gson model. The xUtils annotations
 * mark the id as key, two columns as required and several fields as non-persistent, while @Expose
 * marks the fields Gson handles when set to honor that annotation. Nested content such as
 * pictures, voice, votes, attachments and activities is held as plain strings in the ...Json
 * fields. TweetType names the kind of tweet and supplies one type tag per kind. Apart from a few
 * defaulting getters, the accessors read and write fields directly.
 */
package cn.com.belterix.tweet.entity;

import cn.com.belterix.util.StringUtils;

import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 微吧数据存储
 */
@Table(name = "tb_tweet")
public class Tweet implements Serializable {

	/**
	 * Keeping this value fixed lets Java-serialized instances still deserialize after the class
	 * changes; altering it breaks reading earlier serialized data.
	 */
	private static final long serialVersionUID = 3271924619927119163L;

	/**
	 * Each constant overrides getTypeParam with its own tag, and toString gives the lowercase
	 * constant name.
	 */
	public enum TweetType {

        //投票
        VOTE { @Override public String getTypeParam() {return "type:vote";} },
        //写您想写的
        ESSAY { @Override public String getTypeParam() {return "type:essay";} },
        //分享
        SHARE { @Override public String getTypeParam() {return "type:share";}},
        //装饰各种
        DECORATION { @Override public String getTypeParam() {return "type:decoration";} },
        //分享活动
        ACTIVITY { @Override public String getTypeParam() {return "type:activity";} },
        //参与活动
        JOIN_ACTIVITY { @Override public String getTypeParam() {return "join_activity";}},
        //班级相册。
        CLASS_ALBUM { @Override public String getTypeParam() {return "type:class_album";} },
        ;
		/**
		 * getByName relies on this lowercase form; for example, JOIN_ACTIVITY prints as
		 * join_activity.
		 */
		@Override
		public String toString() {
			return this.name().toLowerCase();
		}
        /**
         * A linear scan matching the lowercase name exactly: "vote" gives VOTE, while "VOTE", an
         * unknown name, null or empty text all give null, so callers must handle a null type.
         */
        public static TweetType getByName(String typeName) {
            if (StringUtils.isEmpty(typeName)) return null;
            TweetType[] enums = TweetType.values();
            for (TweetType e : enums) {
                if (e.toString().equals(typeName))
                    return e;
            }
            return null;
        }
        /**
         * 微吧签名参数用以标志不同类型的微吧。
         * @return
         */
        public abstract String getTypeParam();
	}

	@Expose
	@Id
	private String id;
	@Expose
	private String module;//标示来自哪类微吧
	@Expose
	private String moduleId;//标示来自哪条微吧
	@Expose
	@NotNull
	private String owenerName;
	@Expose
	private String uid;//标示发表人

	/**
	 * Also a required column, but with no defaulting getter, so a tweet without a date must be
	 * given one before it is saved.
	 */
	@Expose
	@NotNull
	private Date createDate;

	@Expose
	private String title;

	@Expose
	private String words;

	private int status;

	/**
	 * Defaults to -1 rather than 0, so an unset value differs from an explicit 0.
	 */
	@Expose
	private int visual = -1;

	/**
	 * 班级相册
	 */
	@Expose
	private String photoJson;

	/**
	 * 缩略图
	 */
	@Expose
	private String pictureThumbsJson;

	/**
	 * 原图
	 */
	@Expose
	private String pictureOriginJson;

	/**
	 * 小图
	 */
	@Expose
	private String picturesJson;

	/**
	 * 装饰 tag
	 */
	@Expose
	private String metalJson;

	/**
	 * 语音
	 */
	@Expose
	private String voiceJson;

    @Expose
    private int voicePlayCount;

	/**
	 * 点赞
	 */
	@Expose
	private int praiseCount;

    /**
     * 评论数
     */
	@Expose
	@Transient
	private int commentsCount;

	/**
	 * 附件
	 */
	@Expose
	private String attachmentsJson;

	/**
	 * 引用的微吧
	 */
	@Expose
	private String referTweetJson;

	/**
	 * 回复的微吧
	 */
	@Expose
	private String replyTweetJson;

	@Expose
	private String classesName;

    /**
     * Gson reads and writes enum constants by their declared name, such as JOIN_ACTIVITY, not
     * through toString, so lowercase names from elsewhere must go through TweetType.getByName.
     */
    @Expose
    private TweetType tweetType;

    @Expose
    private String className;

    /**
     * 微吧投票
     */
    @Expose
    private String voteJson;

    /**
     * 微吧未读
     */
    @Expose
    private int notReadCount;

    /**
     * 微吧已读数
     */
    @Expose
    private int readCount;

    @Expose
    private boolean more;
    @Expose
    private String activityJson;
	/**
	 * 微课id
	 */
	@Expose
	private String courseId;
	/**
	 * 表情id
	 * 表情id在表情数组中的position范围[51,59]
	 */
	@Expose
	private int emotionId;
	@Expose
	private String none;
	@Expose
	private int totalCount;
	@Expose
	private String role;
	private String relative;
	@Expose
	private boolean love;
	private Object tag;

	//通知公告回执数
	@Transient
	private int receiptCount;

	//通知公告未回执数
	@Transient
	private int notReceiptCount;

	@Transient
	private int readStatus;

	@Transient
	private String noticeId;

	@Transient
	private List<LikeUser> likeUsers;

	@Transient
	private int receipt;

	@Transient
	private int receiptStatus;

	@Transient
	private String dataType;

	/**
	 * Because the field is protected, subclasses can read and set relation directly as well as
	 * through the accessors.
	 */
	@Transient
	protected String relation;

    @Transient
    private String type;

    @Transient
    private boolean hasSent;

	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

	public int getReceiptCount() {
		return receiptCount;
	}
	public void setReceiptCount(int receiptCount) {
		this.receiptCount = receiptCount;
	}
	public int getNotReceiptCount() {
		return notReceiptCount;
	}
	public void setNotReceiptCount(int notReceiptCount) {
		this.notReceiptCount = notReceiptCount;
	}
	public int getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	/**
	 * Never returns null: a missing list is replaced by a new empty one and stored, so items added
	 * to the returned list stay on this tweet.
	 */
	public List<LikeUser> getLikeUsers() {
		if(likeUsers == null)
		{
			likeUsers = new ArrayList<LikeUser>();
		}
		return likeUsers;
	}
	public void setLikeUsers(List<LikeUser> likeUsers) {
		this.likeUsers = likeUsers;
	}
	public int getReceipt() {
		return receipt;
	}
	public void setReceipt(int receipt) {
		this.receipt = receipt;
	}
	public int getReceiptStatus() {
		return receiptStatus;
	}
	public void setReceiptStatus(int receiptStatus) {
		this.receiptStatus = receiptStatus;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getNotReadCount() {
		return notReadCount;
	}
	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	public boolean isMore() {
		return more;
	}
	public void setMore(boolean more) {
		this.more = more;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public String getPhotoJson() {
		return photoJson;
	}
	public void setPhotoJson(String photoJson) {
		this.photoJson = photoJson;
	}
	public String getOwenerName() {
		if(StringUtils.isEmpty(owenerName)) {
			owenerName = "";
		}
		return owenerName;
	}
	public void setOwenerName(String owenerName) {
		this.owenerName = owenerName;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Returns "" when the title equals either of the two literal titles checked here, and the
	 * title itself otherwise. A null title passes both checks and comes back as null.
	 */
	public String getTweetTitle() {
		if ((!"说".equals(title)) && (!"转发".equals(title))) {
			return title;
		}
		return "";
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWords() {
		return words;
	}
	/**
	 * Returns the same value as getWords; no editor-specific change is applied.
	 */
	public String getEditorWords() {
		return words;
	}
	public void setWords(String words) {
		this.words = words;
	}
	public String getPictureThumbsJson() {
		return pictureThumbsJson;
	}
	public void setPictureThumbsJson(String pictureThumbsJson) {
		this.pictureThumbsJson = pictureThumbsJson;
	}

	public String getPicturesJson() {
		return picturesJson;
	}
	public void setPicturesJson(String picturesJson) {
		this.picturesJson = picturesJson;
	}
	public String getPictureOriginJson() {
		return pictureOriginJson;
	}
	public void setPictureOriginJson(String pictureOriginJson) {
		this.pictureOriginJson = pictureOriginJson;
	}
	public String getMetalJson() {
		return metalJson;
	}
	public void setMetalJson(String metalJson) {
		this.metalJson = metalJson;
	}
	public String getVoiceJson() {
		return voiceJson;
	}
	public void setVoiceJson(String voiceJson) {
		this.voiceJson = voiceJson;
	}
    public int getVoicePlayCount() {
        return voicePlayCount;
    }

    public void setVoicePlayCount(int voicePlayCount) {
        this.voicePlayCount = voicePlayCount;
    }

    public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getAttachmentsJson() {
		return attachmentsJson;
	}
	public void setAttachmentsJson(String attachmentsJson) {
		this.attachmentsJson = attachmentsJson;
	}
	public String getReferTweetJson() {
		return referTweetJson;
	}
	public void setReferTweetJson(String referTweetJson) {
		this.referTweetJson = referTweetJson;
	}
	public String getReplyTweetJson() {
		return replyTweetJson;
	}
	public void setReplyTweetJson(String replyTweetJson) {
		this.replyTweetJson = replyTweetJson;
	}
	public String getClassesName() {
		return classesName;
	}
	public void setClassesName(String classesName) {
		this.classesName = classesName;
	}
    public TweetType getTweetType() {
        return tweetType;
    }
    public void setTweetType(TweetType tweetType) {
        this.tweetType = tweetType;
    }
    public String getVoteJson() {
        return voteJson;
    }
    public void setVoteJson(String voteJson) {
        this.voteJson = voteJson;
    }
	public int getVisual() {
		return visual;
	}
	public void setVisual(int visual) {
		this.visual = visual;
	}
	public String getRelative() {
		return relative;
	}
	public void setRelative(String relative) {
		this.relative = relative;
	}
	/**
	 * The int default 0 lies outside the documented 51..59 range, so a tweet whose id was never
	 * set carries no emotion.
	 */
	public int getEmotionId() {
		return emotionId;
	}
	public void setEmotionId(int emotionId) {
		this.emotionId = emotionId;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}


    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
	
	public String getNone() {
		return none;
	}
	public void setNone(String none) {
		this.none = none;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isLove() {
        return love;
    }

    public void setLove(boolean love) {
        this.love = love;
    }
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
    public boolean isHasSent() {
        return hasSent;
    }
    public void setHasSent(boolean hasSent) {
        this.hasSent = hasSent;
    }
    /**
     * Returns the stored activity string unchanged; nothing is parsed here.
     */
    public String getActivityJson() {
        return activityJson;
    }
    public void setActivityJson(String activityJson) {
        this.activityJson = activityJson;
    }
	
	
}
