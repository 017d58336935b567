/*
 * Response to casting a vote, carrying a success flag, a message and the updated Vote model, all
 * exposed through getters only.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.tweet.model.Vote;

import java.io.Serializable;

/**
 * 投票返回
 */
public class VoteResultDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private Vote vote;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Vote getVote() {
		return vote;
	}
}
