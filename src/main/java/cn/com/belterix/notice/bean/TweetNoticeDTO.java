/*
 * Read status of a notice for its receivers. The top-level object holds the read and unread lists,
 * whose items are also instances of this class, one per receiver. setGroup walks both lists, fills
 * each receiver's photoUrl and flattens them under group header rows into noticeList for display.
 * The three list getters create empty lists on first access, so they never hand back null.
 */
package cn.com.belterix.notice.bean;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知的阅读情况。顶层带已读、未读两个名单，名单中的每一项也是本类（一个接收人）：
 * groupType 为 0 是人员行，1、2 分别是“未读”“已读”分组标题行。
 */
public class TweetNoticeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 已读名单 */
	private List<TweetNoticeDTO> readList;
	/** 未读名单 */
	private List<TweetNoticeDTO> unreadList;

	private long uid;
	private String name;
	/** 阅读时间（秒），0 为无 */
	private long dateline;
	/** 提醒方式，"mobile" 为短信 */
	private String smsType;
	/** 是否有手机号 */
	private boolean moble;
	/** 短信状态：0 发送中、1 已送达、2 失败 */
	private int smsStatus;
	private int flag;
	private int groupType;
	/**
	 * photoUrl and noticeList are transient: Java serialization skips them, so a deserialized copy
	 * needs setGroup again to rebuild the avatar URLs and the grouped list.
	 */
	private transient String photoUrl;
	private transient List<TweetNoticeDTO> noticeList;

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

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getSmsType() {
		return smsType;
	}

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}

	public int getSmsStatus() {
		return smsStatus;
	}

	public void setSmsStatus(int smsStatus) {
		this.smsStatus = smsStatus;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public boolean isMoble() {
		return moble;
	}

	public void setMoble(boolean moble) {
		this.moble = moble;
	}

	public List<TweetNoticeDTO> getReadNoticeList() {
		if (readList == null) {
			readList = new ArrayList<TweetNoticeDTO>();
		}
		return readList;
	}

	public List<TweetNoticeDTO> getUnredNoticeList() {
		if (unreadList == null) {
			unreadList = new ArrayList<TweetNoticeDTO>();
		}
		return unreadList;
	}

	/** 未读、已读两组（各带标题行）合在一起的名单，调用 setGroup 后才有内容 */
	public List<TweetNoticeDTO> getNoticeList() {
		if (noticeList == null) {
			noticeList = new ArrayList<TweetNoticeDTO>();
		}
		return noticeList;
	}

	/**
	 * 给每个接收人填上头像地址，并组成带分组标题的名单。
	 */
	public void setGroup(String host, AppContext appContext) {
		// Builds a fresh list and assigns it only at the end, so a list obtained earlier from
		// getNoticeList keeps its old rows. Example: two unread and no read receivers give
		// [header(1), u1, u2]; an empty group gets no header row, and two empty groups give an
		// empty list.
		List<TweetNoticeDTO> all = new ArrayList<TweetNoticeDTO>();
		List<TweetNoticeDTO> unread = getUnredNoticeList();
		List<TweetNoticeDTO> read = getReadNoticeList();
		if (!unread.isEmpty()) {
			all.add(header(1));
			for (TweetNoticeDTO dto : unread) {
				dto.setPhotoUrl(Constants.buildAvatarUrl(host, String.valueOf(dto.getUid())));
				all.add(dto);
			}
		}
		if (!read.isEmpty()) {
			all.add(header(2));
			for (TweetNoticeDTO dto : read) {
				dto.setPhotoUrl(Constants.buildAvatarUrl(host, String.valueOf(dto.getUid())));
				all.add(dto);
			}
		}
		noticeList = all;
	}

	/**
	 * Header rows carry only groupType; uid stays 0 and name stays null.
	 */
	private static TweetNoticeDTO header(int groupType) {
		TweetNoticeDTO dto = new TweetNoticeDTO();
		dto.setGroupType(groupType);
		return dto;
	}
}
