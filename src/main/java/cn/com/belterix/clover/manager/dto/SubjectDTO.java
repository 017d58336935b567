package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 学科
 */
public class SubjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
