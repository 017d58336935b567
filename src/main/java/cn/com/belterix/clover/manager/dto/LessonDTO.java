/*
 * Declares no fields, only a serialization id.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 课时
 */
public class LessonDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
