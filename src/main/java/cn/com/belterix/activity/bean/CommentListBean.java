/*
 * One response carrying both the activity's header data and a page of its comments, on top of the
 * MsgResult fields. The counts are plain ints and the lists are null when absent. Nothing ties
 * attends, discuss or results to the size of list: list holds only the current page of
 * CommentBean, while discuss is a total.
 */
package cn.com.belterix.activity.bean;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.AttachmentDTO;
import java.util.List;

/**
 * 活动详情与一页评论：status 为 1 表示已结束；attend 表示我已报名；attends 报名人数、discuss 评论数、results 成果数。
 */
public class CommentListBean extends MsgResult {

	private static final long serialVersionUID = 1L;

	private int status;
	private boolean attend;
	private int attends;
	private int discuss;
	private int results;
	private int limitUserCount;
	private String roles;
	private String description;
	private String publisher;
	private List<AttachmentDTO> attachments;
	private List<CommentBean> list;

	/**
	 * Compare against 1 to test for an ended activity; any other value, including the default 0,
	 * is treated as not ended by that test.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Boolean for the current user's own sign-up, distinct from the getAttends() total.
	 */
	public boolean isAttend() {
		return attend;
	}

	public void setAttend(boolean attend) {
		this.attend = attend;
	}

	public int getAttends() {
		return attends;
	}

	public void setAttends(int attends) {
		this.attends = attends;
	}

	public int getDiscuss() {
		return discuss;
	}

	public void setDiscuss(int discuss) {
		this.discuss = discuss;
	}

	public int getResults() {
		return results;
	}

	public void setResults(int results) {
		this.results = results;
	}

	public int getLimitUserCount() {
		return limitUserCount;
	}

	public void setLimitUserCount(int limitUserCount) {
		this.limitUserCount = limitUserCount;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public List<AttachmentDTO> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachmentDTO> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Only the comments for this page; use getDiscuss() for the overall count.
	 */
	public List<CommentBean> getList() {
		return list;
	}

	public void setList(List<CommentBean> list) {
		this.list = list;
	}

}
