/*
 * Extends Result with the reference answer returned after submitting: a text plus a list of
 * HomeWorkAttachDTO.
 */
package cn.com.belterix.homework.bean;

import cn.com.belterix.clover.entity.Result;
import java.util.ArrayList;

/**
 * 提交作业的返回，带参考答案（提交后可见）。
 */
public class HomeworkUploadResult extends Result {

	private static final long serialVersionUID = 1L;

	private String referenceAnswer;
	/**
	 * Has the same element type as the matching list in HomeWorkContentDTO, so a caller can move
	 * it into a loaded homework detail.
	 */
	private ArrayList<HomeWorkAttachDTO> referenceAnswerAttachs;

	public String getReferenceAnswer() {
		return referenceAnswer;
	}

	public void setReferenceAnswer(String referenceAnswer) {
		this.referenceAnswer = referenceAnswer;
	}

	public ArrayList<HomeWorkAttachDTO> getReferenceAnswerAttachs() {
		return referenceAnswerAttachs;
	}

	public void setReferenceAnswerAttachs(ArrayList<HomeWorkAttachDTO> referenceAnswerAttachs) {
		this.referenceAnswerAttachs = referenceAnswerAttachs;
	}

}
