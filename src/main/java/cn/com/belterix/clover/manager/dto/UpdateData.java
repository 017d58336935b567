/*
 * Per-post update applied when the feed refreshes, keyed by the post id: counts, the current
 * user's like flag, liker names and comments.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 动态列表刷新时某条动态的更新数据
 */
public class UpdateData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 动态 id */
	private String id;
	private int commentCount;
	private int likeCount;
	/** 1 表示我已赞 */
	private int love;
	/** 点赞人姓名，逗号分隔 */
	private String likeUsers;
	/**
	 * Comments arrive as DTOs, and each needs TweetCommentDTO.toTweetComment to become a display
	 * item.
	 */
	private List<TweetCommentDTO> comments;

	public String getId() {
		return id;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getLove() {
		return love;
	}

	public String getLikeUsers() {
		return likeUsers;
	}

	public List<TweetCommentDTO> getComments() {
		return comments;
	}
}
