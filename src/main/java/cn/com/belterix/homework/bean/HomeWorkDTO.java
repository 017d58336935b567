/*
 * Carries one homework's summary data: its identity, text, timing, counts of students, submissions
 * and corrections, and int flags for star, correction, read and answer state. Every accessor
 * except getContent and getDateline returns the stored value unchanged.
 */
package cn.com.belterix.homework.bean;

public class HomeWorkDTO {
	

	private String id;
	private String content;
	private String name;
	private long dateline;
	private String stdCount;
	private int submitCount;
	private int correctedCount;
	private String homeworkType;
	private int star;
	private int hasCorrected;
	private int readed;
	private int isAnswered;
	private int diff;
	
	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getContent() {
		// Converts each newline into an HTML line break, so "a\nb" becomes "a<br/>b", while null
		// content is returned as null. The stored text keeps its newlines.
		return content !=null ? content.replaceAll("\n", "<br/>") : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDateline() {
		// Scales the stored value by 1000, so a stored 1500000000 is returned as 1500000000000.
		// setDateline stores its argument unscaled, so passing a getDateline result back into it
		// scales the value twice.
		return dateline * 1000L;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStdCount() {
		return stdCount;
	}

	public void setStdCount(String stdCount) {
		this.stdCount = stdCount;
	}

	public int getSubmitCount() {
		return submitCount;
	}

	public void setSubmitCount(int submitCount) {
		this.submitCount = submitCount;
	}

	public int getCorrectedCount() {
		return correctedCount;
	}

	public void setCorrectedCount(int correctedCount) {
		this.correctedCount = correctedCount;
	}

	public String getHomeworkType() {
		return homeworkType;
	}

	public void setHomeworkType(String homeworkType) {
		this.homeworkType = homeworkType;
	}

	public int getHasCorrected() {
		return hasCorrected;
	}

	public void setHasCorrected(int hasCorrected) {
		this.hasCorrected = hasCorrected;
	}

	public int getIsAnswered() {
		return isAnswered;
	}

	public void setIsAnswered(int isAnswered) {
		this.isAnswered = isAnswered;
	}

	public int getDiff() {
		return diff;
	}

	public void setDiff(int diff) {
		this.diff = diff;
	}
	
}
