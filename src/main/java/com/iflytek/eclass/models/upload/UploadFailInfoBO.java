/*
 * Records one upload entry: its text, id, file type, status and source. The source is uploadFrom,
 * compared against the two constants, with a HomeworkInfo and a TweetInfo reference held
 * alongside. The no-arg constructor keeps the field defaults, while the full constructor sets
 * every field except status.
 */
package com.iflytek.eclass.models.upload;

import com.iflytek.eclass.db.upload.HomeworkInfo;
import com.iflytek.eclass.db.upload.TweetInfo;

public class UploadFailInfoBO
{

	/**
	 * Values for uploadFrom; neither the constructor nor setUploadFrom checks that the value is
	 * one of them.
	 */
	public static final int UPLOAD_FROM_TWEET = 1;

	public static final int UPLOAD_FROM_HOMEWORK = 2;

	public UploadFailInfoBO() {
	}

	public UploadFailInfoBO(String content, int id, int fileType, int uploadFrom, HomeworkInfo homeworkInfo,
			TweetInfo tweetInfo)
	{
		this.content = content;
		this.id = id;
		this.fileType = fileType;
		this.uploadFrom = uploadFrom;
		this.homeworkInfo = homeworkInfo;
		this.tweetInfo = tweetInfo;
	}

	/**
	 * Starts as the empty string rather than null under the no-arg constructor, but the full
	 * constructor stores whatever it receives.
	 */
	private String content = "";

	/**
	 * Stays at -1 only when the no-arg constructor is used and setId is never called.
	 */
	private int id = -1;

	private int fileType;

	private int uploadFrom;

	private HomeworkInfo homeworkInfo;

	private TweetInfo tweetInfo;

	/**
	 * Set by neither constructor, so it reads 0 until setStatus is called.
	 */
	private int status;

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getFileType()
	{
		return fileType;
	}

	public void setFileType(int fileType)
	{
		this.fileType = fileType;
	}

	public int getUploadFrom()
	{
		return uploadFrom;
	}

	public void setUploadFrom(int uploadFrom)
	{
		this.uploadFrom = uploadFrom;
	}

	public HomeworkInfo getHomeworkInfo()
	{
		return homeworkInfo;
	}

	public void setHomeworkInfo(HomeworkInfo homeworkInfo)
	{
		this.homeworkInfo = homeworkInfo;
	}

	public TweetInfo getTweetInfo()
	{
		return tweetInfo;
	}

	public void setTweetInfo(TweetInfo tweetInfo)
	{
		this.tweetInfo = tweetInfo;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}
