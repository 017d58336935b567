package cn.com.belterix.tweet.model;

import android.text.TextUtils;

public class TweetItemDetial {
	private String likeUser;
	private String content;
	private int likeCount;
	private int commentCount;
	/**
	 * Boxed, so it stays null until set; unboxing getSuccess() without a null check can throw.
	 */
	private Boolean success;
	private String shareContent;
	private boolean love;
	private boolean shareDel;
	public String getLikeUser() {
		return likeUser;
	}
	public void setLikeUser(String likeUser) {
		this.likeUser = likeUser;
	}
	public String getContent() {
		// Both break spellings and newlines become <br/> for HTML display; null or empty content
		// comes back as "", never null.
		String result = content;
		if(!TextUtils.isEmpty(result)){
			result = result.replaceAll("</br>", "<br/>");
			result = result.replaceAll("\n", "<br/>");
		}
		return TextUtils.isEmpty(result) ? "" : result;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public Boolean getSuccess() {
		return success;
	}
	public void setSuccess(Boolean success) {
		this.success = success;
	}
	/**
	 * @return the shareContent
	 */
	public String getShareContent() {
		String result = shareContent;
		if(!TextUtils.isEmpty(result)) {
			result = result.replaceAll("</br>", "<br/>");
			result = result.replaceAll("\n", "<br/>");
			// Only shareContent turns spaces into &nbsp;, so runs of spaces stay visible in HTML;
			// getContent keeps plain spaces.
			result = result.replaceAll(" ", "&nbsp;");
		}
		return TextUtils.isEmpty(result) ? "" : result;
	}
	/**
	 * @param shareContent the shareContent to set
	 */
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	/**
	 * @return the love
	 */
	public boolean isLove() {
		return love;
	}
	/**
	 * @param love the love to set
	 */
	public void setLove(boolean love) {
		this.love = love;
	}
	/**
	 * @return the shareDel
	 */
	public boolean isShareDel() {
		return shareDel;
	}
	/**
	 * @param shareDel the shareDel to set
	 */
	public void setShareDel(boolean shareDel) {
		this.shareDel = shareDel;
	}
}
