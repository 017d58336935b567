/*
 * Flattens one category and its exams into list rows, with the category header first and then each
 * exam, for adapters that walk getItemCount and getItem.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.exam.bean.ExamDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类下的考试：{name, courseName, list}；列表中分类本身占一行，其后是各考试
 */
public class CategoryExamDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类名 */
	private String name;
	/** 课程名 */
	private String courseName;
	private ArrayList<ExamDTO> list;

	public String getName() {
		return name;
	}

	public String getCourseName() {
		return courseName;
	}

	public ArrayList<ExamDTO> getList() {
		return list;
	}

	/** 分类标题加考试数 */
	public int getItemCount() {
		return 1 + (list == null ? 0 : list.size());
	}

	/** 第 0 项是分类本身，其后是考试 */
	public Object getItem(int position) {
		// Example: 3 exams give a count of 4, and position 2 returns list.get(1). A null list
		// still allows position 0.
		return position == 0 ? this : list.get(position - 1);
	}
}
