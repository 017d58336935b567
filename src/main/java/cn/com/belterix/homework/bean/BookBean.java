/*
 * Serializable bean for one textbook: its code, name, cover and resource URLs, the learner count
 * and how many of its lessons are complete.
 */
package cn.com.belterix.homework.bean;

import java.io.Serializable;

/**
 * 教材：名称、封面、编码、资源地址、学习人数与课时完成情况。
 */
public class BookBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bookcode;
	private String name;
	private String coverUrl;
	private String bookResUrl;
	private int totalLearning;
	private int completeCount;
	private int totalCourseCount;

	public String getBookcode() {
		return bookcode;
	}

	public void setBookcode(String bookcode) {
		this.bookcode = bookcode;
	}

	/** 同 getBookcode */
	public String getBookCode() {
		return bookcode;
	}

	/**
	 * Writes the same bookcode field as setBookcode, so whichever setter spelling is used, both
	 * getters return the value written last.
	 */
	public void setBookCode(String bookCode) {
		this.bookcode = bookCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getBookResUrl() {
		return bookResUrl;
	}

	public void setBookResUrl(String bookResUrl) {
		this.bookResUrl = bookResUrl;
	}

	public int getTotalLearning() {
		return totalLearning;
	}

	public void setTotalLearning(int totalLearning) {
		this.totalLearning = totalLearning;
	}

	public int getCompleteCount() {
		return completeCount;
	}

	/**
	 * completeCount pairs with totalCourseCount, e.g. 3 of 12 lessons done; nothing here computes
	 * a ratio or keeps completeCount below the total.
	 */
	public void setCompleteCount(int completeCount) {
		this.completeCount = completeCount;
	}

	public int getTotalCourseCount() {
		return totalCourseCount;
	}

	public void setTotalCourseCount(int totalCourseCount) {
		this.totalCourseCount = totalCourseCount;
	}

}
