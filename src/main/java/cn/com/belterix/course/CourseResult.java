/*
 * Course list response. Unlike the material lists, getList returns null when the field was never
 * set.
 */
package cn.com.belterix.course;

import cn.com.belterix.clover.entity.Result;

import java.util.ArrayList;

/**
 * 课程列表返回
 */
public class CourseResult extends Result {

	private static final long serialVersionUID = 1L;

	private ArrayList<CourseDTO> list;

	public ArrayList<CourseDTO> getList() {
		return list;
	}
}
