/*
 * Serializable type with no fields beyond its fixed serial version id.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 一名学生的作业作答信息，作业提交统计与作业分析中按学生列出。
 */
public class HomeWorkAnswerInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
