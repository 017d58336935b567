/*
 * Overrides FeedModel's curUser accessors to use its own private field, so calls even through a
 * FeedModel reference reach this field.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

public class ArchiveGrowthFeedModel extends FeedModel implements
		Serializable {

	private UserModel curUser;

	@Override
	public UserModel getCurUser() {
		return curUser;
	}

	@Override
	public void setCurUser(UserModel curUser) {
		this.curUser = curUser;
	}
}
