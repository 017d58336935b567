package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 课程班级标签
 */
public class CCTagDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
