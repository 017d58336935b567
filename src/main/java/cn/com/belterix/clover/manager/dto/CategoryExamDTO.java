package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 考试分类
 */
public class CategoryExamDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
