package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 问答
 */
public class QuestionAnswerBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
