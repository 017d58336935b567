/*
 * Holds one feed entry: its text, labels, attachments, comments, the users in listUped, classes,
 * receivers, homework assignment data, upload state and several flags and counters. Its toModel
 * returns null and ignores the JSON, so instances are filled only through setters. Every getter
 * returns the stored list or object itself, so a caller that changes a returned list changes this
 * model. The one getter with a side effect is getHomeworkAssign, which first copies the commit
 * count from homeworkAssignNew into homeworkAssign, so the two assignment objects stay linked by
 * call order.
 */
package com.iflytek.eclass.models;

import com.iflytek.eclass.models.upload.UploadFileInfos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedModel extends BaseModel{
    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        return null;
    }
    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * Starts as an empty string, so getContent returns null only after setContent(null).
     */
    private String content = "";
    private int status;
    private ArrayList<FeedLabelModel> labels = new ArrayList<FeedLabelModel>();
    /**
     * The values this field can take are listed on getFromApp; the setter accepts any int without
     * checking.
     */
    private int fromApp;
    private ArrayList<FeedAttachmentModel> attachments = new ArrayList<FeedAttachmentModel>();
    private String deadline = "";
    /**
     * Kept apart from the comments list: setting comments does not update this count, and setting
     * this count does not touch the list.
     */
    private int commentCount = 0;
    private ArrayList<CommentModel> comments = new ArrayList<CommentModel>();
    /**
     * Users listed for the entry; a fresh empty list is created for every instance, so it is never
     * shared between two new models.
     */
    private ArrayList<UserModel> listUped = new ArrayList <UserModel>() ;
    /**
     * Defaults to an empty UserModel rather than null, so getOwner returns null only after
     * setOwner(null).
     */
    private UserModel owner = new UserModel();
    private ArrayList<ClazzModel> clazzs = new ArrayList<ClazzModel>();
    /**
     * Unlike the other lists this one has no initializer, so getRecievers returns null until
     * setRecievers is called.
     */
    private List<UserModel> recievers;
    private long createTime;
    private UserModel curUser;
    private int typeExt;
    /**
     * Like commentCount, these counters start at 0 and are set directly, not counted from any
     * list.
     */
    private int collectCount = 0;
    private int likeCount = 0;
    private boolean hasNewComment = false;
    private String fromAppkey;
    
    /**
     * Reads the isProcessed field declared further down, which defaults to false.
     */
    public boolean isProcessed() {
        return isProcessed;
    }

    public void setProcessed(boolean isProcessed) {
        this.isProcessed = isProcessed;
    }
    
    private ArrayList<MistakeInfoModel> mistakeInfo = new ArrayList<MistakeInfoModel>();
    /**
     * homeworkAssign and homeworkAssignNew are two separate objects; getHomeworkAssign overwrites
     * the commit count of the first with the commitCout value of the second on every read.
     */
    private HomeworkAssignGetModel homeworkAssign = new HomeworkAssignGetModel();
    private String homeworkCommitId = "";
    private boolean collected=false;
    private boolean liked=false;
    /**
     * Boxed so that null can mean no appraisal was set; unboxing it into an int while it is null
     * throws a NullPointerException.
     */
    private Integer homeworkAppraise;
    private HomeworkAssignGetModel homeworkAssignNew = new HomeworkAssignGetModel();
    private String infoExt = "";
    private HomeworkCardSubmitAnswerModel modelAnswer = new HomeworkCardSubmitAnswerModel(); 
    /**
     * Kept as text, so callers must parse it to get a number; the default is the string "-1.0".
     */
    private String subjectErrorRate = "-1.0";// 自测孩子平均错误率
	/**
	 * setUploadingStatus stores any int, so only callers keep the value inside the four listed
	 * states.
	 */
	private int uploadingStatus = 0;// 0代表草稿；1代表正在上传；2代表上传失败；3代表上传成功
    /**
     * Null until setFileInfos is called, as are curUser, answerPubTime, evaluateResult and
     * fromAppkey.
     */
    private List<UploadFileInfos> fileInfos;
    private String answerPubTime;
    private EvaluateResult evaluateResult;
    private boolean sendingNoticeMessage=false;
    private int month;
    private int year;
    private boolean isProcessed;

	private int  feedType;

    public boolean isSendingNoticeMessage() {
        return sendingNoticeMessage;
    }

    public void setSendingNoticeMessage(boolean sendingNoticeMessage) {
        this.sendingNoticeMessage = sendingNoticeMessage;
    }

    public String getInfoExt() {
        return infoExt;
    }

    public void setInfoExt(String infoExt) {
        this.infoExt = infoExt;
    }
    
    /**
     * 1 菁优网作业（表示从任务点进入查询进入作业结果）
     * 2 手机作业
     * 3 试卷作业（表示从任务点进入直接展示试卷进行作答）
     * 4 第三方任务，表示任务来自第三方，点击后进入第三方页面
     */
    public int getFromApp() {
        return fromApp;
    }

    public void setFromApp(int fromApp) {
        this.fromApp = fromApp;
    }

    public boolean isHasNewComment() {
        return hasNewComment;
    }

    /**
     * Field initializers run before this body, so these three lists are created twice; each
     * instance still ends up with its own empty lists, and the other lists come only from their
     * initializers.
     */
    public FeedModel() {
        comments = new ArrayList<CommentModel>();
        listUped = new ArrayList<UserModel>();
        clazzs = new ArrayList<ClazzModel>();
    }
    
    public void setHomeworkCommitId(String homeworkCommitId) {
        this.homeworkCommitId = homeworkCommitId;
    }
    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
    
    public int getCollectCount() {
        return collectCount;
    }
    
    /**
     * Stores the caller's list itself, so later changes the caller makes to it are seen through
     * getMistakeInfo.
     */
    public void setMistakeInfo( ArrayList<MistakeInfoModel> mistakeInfo) {
        this.mistakeInfo = mistakeInfo;
    }
    public ArrayList<MistakeInfoModel> getMistakeInfo() {
        return mistakeInfo;
    }
    
    public int getLikeCount() {
        return likeCount;
    }
    public String getHomeworkCommitId() {
        return homeworkCommitId;
    }
    
    public void setHasNewComment(boolean hasNewComment) {
        this.hasNewComment = hasNewComment;
    }
    
    public Integer getHomeworkAppraise() {
        return homeworkAppraise;
    }
    
    public void setHomeworkAppraise(Integer homeworkAppraise) {
        this.homeworkAppraise = homeworkAppraise;
    }
    
    public HomeworkAssignGetModel getHomeworkAssign() {
    	// Copies commitCout from homeworkAssignNew into commitCount of homeworkAssign before
    	// returning it. Example: if homeworkAssignNew has commitCout 5 and homeworkAssign holds
    	// commitCount 2, the returned object now holds 5. If commitCout was never set, the copy
    	// writes 0. If either object was set to null, this line throws a NullPointerException.
    	homeworkAssign.setCommitCount(homeworkAssignNew.getCommitCout());
        return homeworkAssign;
    }
    
    
    /**
     * Whatever commit count the new object carries is replaced on the next getHomeworkAssign call.
     */
    public void setHomeworkAssign(HomeworkAssignGetModel homeworkAssign) {
        this.homeworkAssign = homeworkAssign;
    }
    public int getTypeExt() {
        return typeExt;
    }
    public void setTypeExt(int typeExt) {
        this.typeExt = typeExt;
    }
    public UserModel getCurUser() {
        return curUser;
    }
    public void setCurUser(UserModel curUser) {
        this.curUser = curUser;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public ArrayList<FeedLabelModel> getLabels() {
        return labels;
    }
    public void setLabels(ArrayList<FeedLabelModel> labels) {
        this.labels = labels;
    }
    public ArrayList<FeedAttachmentModel> getAttachments() {
        return attachments;
    }
    public void setAttachments(ArrayList<FeedAttachmentModel> attachments) {
        this.attachments = attachments;
    }
    public String getDeadline() {
        return deadline;
    }
    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
    public int getCommentCount() {
        return commentCount;
    }
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
    public ArrayList<CommentModel> getComments() {
        return comments;
    }
    public void setComments(ArrayList<CommentModel> comments) {
        this.comments = comments;
    }
    public UserModel getOwner() {
        return owner;
    }
    public void setOwner(UserModel owner) {
        this.owner = owner;
    }
    public ArrayList<ClazzModel> getClazzs() {
        return clazzs;
    }
    public void setClazzs(ArrayList<ClazzModel> clazzs) {
        this.clazzs = clazzs;
    }
    
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public boolean isCollected() { return collected; }
    
    public boolean isLiked()
    {
    	return liked;
    }
    
    public ArrayList<UserModel> getListUped()
    {
    	return listUped;
    }
    public void setCollected(boolean collected) {
        this.collected = collected;
    }
    public void setLiked(boolean liked)
    {
    	this.liked =liked;
    }

    public void setListUped(ArrayList<UserModel> listUped)
    {
    	this.listUped = listUped;
    }
	public List<UploadFileInfos> getFileInfos() {
		return fileInfos;
	}
	public void setFileInfos(List<UploadFileInfos> fileInfos) {
		this.fileInfos = fileInfos;
	}
	public HomeworkCardSubmitAnswerModel getModelAnswer() {
		return modelAnswer;
	}
	public void setModelAnswer(HomeworkCardSubmitAnswerModel modelAnswer) {
		this.modelAnswer = modelAnswer;
	}
	public HomeworkAssignGetModel getHomeworkAssignNew() {
		return homeworkAssignNew;
	}
	public void setHomeworkAssignNew(HomeworkAssignGetModel homeworkAssignNew) {
		this.homeworkAssignNew = homeworkAssignNew;
	}
	public String getSubjectErrorRate() {
		return subjectErrorRate;
	}
	public void setSubjectErrorRate(String subjectErrorRate) {
		this.subjectErrorRate = subjectErrorRate;
	}
	public String getAnswerPubTime() {
		return answerPubTime;
	}
	public void setAnswerPubTime(String answerPubTime) {
		this.answerPubTime = answerPubTime;
	}
	public EvaluateResult getEvaluateResult() {
		return evaluateResult;
	}
	public void setEvaluateResult(EvaluateResult evaluateResult) {
		this.evaluateResult = evaluateResult;
	}
	public int getUploadingStatus() {
		return uploadingStatus;
	}
	public void setUploadingStatus(int uploadingStatus) {
		this.uploadingStatus = uploadingStatus;
	}

    public List<UserModel> getRecievers() {
        return recievers;
    }

    public void setRecievers(List<UserModel> recievers) {
        this.recievers = recievers;
    }

    public String getFromAppkey() {
        return fromAppkey;
    }

    public void setFromAppkey(String fromAppkey) {
        this.fromAppkey = fromAppkey;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
