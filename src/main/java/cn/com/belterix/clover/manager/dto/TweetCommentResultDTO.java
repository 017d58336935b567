package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 微吧评论返回
 */
public class TweetCommentResultDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
