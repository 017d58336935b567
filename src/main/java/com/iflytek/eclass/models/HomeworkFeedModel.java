/*
 * Serializable model of one homework feed entry: content, labels, attachments, receivers,
 * deadline, comments, likes, collections, owner, visible classes, appraisal, mistake info,
 * uploaded file infos, a model answer and two HomeworkAssignGetModel objects. Most accessors read
 * or write one field directly, but getHomeworkAssign first copies the commit count from
 * homeworkAssignNew into homeworkAssign, so the two share that value on every read. Field
 * initializers give most collections and objects a fresh instance, the instance initializer
 * creates modelAnswer, and the constructor then replaces three lists again, so a new instance has
 * non-null collections except recievers and fileInfos.
 */
package com.iflytek.eclass.models;

import com.iflytek.eclass.models.upload.UploadFileInfos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeworkFeedModel implements Serializable {
	/**
	 * Fixed at 1 so Java serialization treats saved instances as compatible with this class while
	 * the value stays the same.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as the empty string rather than null, as do deadline and homeworkCommitId, so reading
	 * them before any set never yields null unless a setter stores null.
	 */
	private String content = "";
	private long createTime;
	private ArrayList<FeedLabelModel> labels = new ArrayList<FeedLabelModel>();//标签
	private ArrayList<FeedAttachmentModel> attachments = new ArrayList<FeedAttachmentModel>();//附件
	private List<UserModel> recievers;//接收人
	private String deadline = "";//截止时间（时间文本）
	/**
	 * Set independently of the comments list; nothing here ties it to comments.size().
	 */
	private int commentCount = 0;//评论数
	private int id;// feed id
	private ArrayList<CommentModel> comments = new ArrayList<CommentModel>();//评论列表
	private ArrayList<UserModel> listUped = new ArrayList<UserModel>();//赞列表
	private UserModel owner = new UserModel();//owner
	private ArrayList<ClazzModel> clazzs = new ArrayList<ClazzModel>();//可见范围

	private int collectCount = 0;
	private int likeCount = 0;

	private boolean hasNewComment = false;				// 是否有未读回复

	private int fromApp; //app来源

	public int getFromApp() {
		return fromApp;
	}

	public void setFromApp(int fromApp) {
		this.fromApp = fromApp;
	}

	public boolean isHasNewComment() {
		return hasNewComment;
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

	/**
	 * Integer rather than int, so it starts null and a caller of the getter must handle null
	 * before unboxing.
	 */
	private Integer homeworkAppraise;

	private int status;
	private int typeExt;

	/**
	 * Before returning, passes homeworkAssignNew.getCommitCout() to homeworkAssign.setCommitCount,
	 * so if homeworkAssignNew reports 5 the returned object carries 5 whatever was set on it
	 * before. Both fields must be non-null here, since each is dereferenced; after
	 * setHomeworkAssign or setHomeworkAssignNew with null this call throws NullPointerException.
	 */
	public HomeworkAssignGetModel getHomeworkAssign() {
		homeworkAssign.setCommitCount(homeworkAssignNew.getCommitCout());
		return homeworkAssign;
	}

	public void setHomeworkAssign(HomeworkAssignGetModel homeworkAssign) {
		this.homeworkAssign = homeworkAssign;
	}

	private HomeworkAssignGetModel homeworkAssign = new HomeworkAssignGetModel();
	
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

	private UserModel curUser;
	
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

	public List<UserModel> getRecievers() {
		return recievers;
	}

	public void setRecievers(List<UserModel> recievers) {
		this.recievers = recievers;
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

	/**
	 * Field initializers have already run when this body executes, so these three lists are
	 * replaced by fresh empty lists while labels, attachments and mistakeInfo keep theirs.
	 */
	public HomeworkFeedModel() {
		comments = new ArrayList<CommentModel>();
		listUped = new ArrayList<UserModel>();
		clazzs = new ArrayList<ClazzModel>();
	}

	public boolean isCollected() {
		return collected;
	}
	
	public boolean isLiked() {
		return liked;
	}

	public ArrayList<UserModel> getListUped() {
		return listUped;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void setListUped(ArrayList<UserModel> listUped) {
		this.listUped = listUped;
	}

	private boolean collected = false;
	private boolean liked = false;

	private ArrayList<MistakeInfoModel> mistakeInfo = new ArrayList<MistakeInfoModel>();

	private String homeworkCommitId = "";

	private List<UploadFileInfos> fileInfos;//作业提交文件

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

	public void setMistakeInfo(ArrayList<MistakeInfoModel> mistakeInfo) {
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

	public List<UploadFileInfos> getFileInfos() {
		return fileInfos;
	}

	public void setFileInfos(List<UploadFileInfos> fileInfos) {
		this.fileInfos = fileInfos;
	}

	private HomeworkCardSubmitAnswerModel modelAnswer;

	public HomeworkCardSubmitAnswerModel getModelAnswer() {
		return modelAnswer;
	}

	public void setModelAnswer(HomeworkCardSubmitAnswerModel modelAnswer) {
		this.modelAnswer = modelAnswer;
	}

	/**
	 * Initialized in declaration order before the instance initializer below runs; it is the
	 * source of the commit count that getHomeworkAssign copies.
	 */
	private HomeworkAssignGetModel homeworkAssignNew = new HomeworkAssignGetModel();

	{
		modelAnswer = new HomeworkCardSubmitAnswerModel();
	}

	public HomeworkAssignGetModel getHomeworkAssignNew() {
		return homeworkAssignNew;
	}

	public void setHomeworkAssignNew(HomeworkAssignGetModel homeworkAssignNew) {
		this.homeworkAssignNew = homeworkAssignNew;
	}
}
