/*
 * Serializable comment on an activity. comments holds only the replies that were sent with it,
 * while commentCount is the full total, so the two can differ. For example, commentCount 12 with
 * three entries in comments means nine replies were not loaded.
 */
package cn.com.belterix.activity.bean;

import java.io.Serializable;
import java.util.List;

import com.media.FoxBitmap;

/**
 * 活动的一条评论（可带图片），comments 为部分回复，commentCount 为回复总数。
 */
public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long uid;
	private String name;
	private String content;
	private long dateline;
	private int commentCount;
	/**
	 * Images are held as FoxBitmap here, whereas activities and results use AttachmentDTO.
	 */
	private List<FoxBitmap> attachments;
	private List<BriefReplyBean> comments;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public List<FoxBitmap> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<FoxBitmap> attachments) {
		this.attachments = attachments;
	}

	/**
	 * May be shorter than getCommentCount(), and null when the response carried no replies.
	 */
	public List<BriefReplyBean> getComments() {
		return comments;
	}

	public void setComments(List<BriefReplyBean> comments) {
		this.comments = comments;
	}

}
