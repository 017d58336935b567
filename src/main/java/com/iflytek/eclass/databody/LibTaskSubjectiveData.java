/*
 * Subjective task data: a reference answer and an attachment list, reporting the SUBJECTIVE type
 * through getType.
 */
package com.iflytek.eclass.databody;

import java.util.ArrayList;

/**
 * 题库主观题：参考答案与学生提交的附件。
 */
public class LibTaskSubjectiveData extends LibTaskBaseData {
	public String mRightAnswer; // 参考答案
	/**
	 * Starts empty, so callers can add attachments without a null check unless the field is
	 * reassigned.
	 */
	public ArrayList<CardAttachmentData> mAttachList = new ArrayList<CardAttachmentData>();

	@Override
	public int getType() {
		return SUBJECTIVE;
	}
}
