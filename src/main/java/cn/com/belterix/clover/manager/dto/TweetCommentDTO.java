package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 微吧评论
 */
public class TweetCommentDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
