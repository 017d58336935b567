/*
 * Holds one group notice as a serializable bean: its id, title, content, publisher uid and name,
 * publish time in seconds and a list of attachments.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.manager.dto.AttachmentDTO;

import java.io.Serializable;
import java.util.List;

/**
 * 一条群公告。
 */
public class GroupNoticeListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A long here, while GroupNoticeExtra carries the notice id as a String, so matching the two
	 * needs a conversion.
	 */
	private long id;
	private String title;
	private String content;
	/** 发布人 */
	private String uid;
	private String name;
	/** 发布时间（秒） */
	private long dateline;
	/**
	 * Null until set, so code that loops over the attachments has to check it first.
	 */
	private List<AttachmentDTO> attachmentList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public List<AttachmentDTO> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<AttachmentDTO> attachmentList) {
		this.attachmentList = attachmentList;
	}
}
