/*
 * Vote refresh response: the inherited message result plus the refreshed vote, which stays null
 * until set.
 */
package cn.com.belterix.tweet.entity;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.tweet.model.Vote;

/**
 * 刷新投票结果的返回。
 */
public class VoteBean extends MsgResult {

	private static final long serialVersionUID = 1L;

	private Vote vote;

	public Vote getVote() {
		return vote;
	}

	public void setVote(Vote vote) {
		this.vote = vote;
	}
}
