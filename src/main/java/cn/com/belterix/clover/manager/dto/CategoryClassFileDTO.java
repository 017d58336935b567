/*
 * Pairs a course name with a ClassFileDTO and three independent boolean flags for checked,
 * disabled and item; the class only stores them, and no method links one flag to another.
 */
package cn.com.belterix.clover.manager.dto;

public class CategoryClassFileDTO {
	private String courseName;
	private ClassFileDTO classFileDTO;
	private boolean isChecked;
	private boolean disable;
	private boolean isItem;
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public boolean isItem() {
		return isItem;
	}

	/**
	 * The setter is named setIsItem while the getter is isItem, so code that pairs accessors by
	 * name must use both spellings.
	 */
	public void setIsItem(boolean isItem) {
		this.isItem = isItem;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public ClassFileDTO getClassFileDTO() {
		return classFileDTO;
	}

	public void setClassFileDTO(ClassFileDTO classFileDTO) {
		this.classFileDTO = classFileDTO;
	}

}
