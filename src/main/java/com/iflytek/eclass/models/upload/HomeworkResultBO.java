/*
 * Pairs a FeedModel with an int commit id.
 */
package com.iflytek.eclass.models.upload;

import com.iflytek.eclass.models.FeedModel;

public class HomeworkResultBO {

	/**
	 * Both fields are public, so callers can bypass the accessors; homeworkCommitId stays 0 until
	 * set.
	 */
	public FeedModel feedModel;

	public int homeworkCommitId;

	public FeedModel getFeedModel()
	{
		return feedModel;
	}

	public void setFeedModel(FeedModel feedModel)
	{
		this.feedModel = feedModel;
	}

	public int getHomeworkCommitId()
	{
		return homeworkCommitId;
	}

	public void setHomeworkCommitId(int homeworkCommitId)
	{
		this.homeworkCommitId = homeworkCommitId;
	}

}
