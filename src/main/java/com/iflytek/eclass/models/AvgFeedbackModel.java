/*
 * Declares no fields, so instances carry no data of their own.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 作业分析中的平均反馈（用时、难度、作业量），随作业分析数据一起传递。
 */
public class AvgFeedbackModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
