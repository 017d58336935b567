/*
 * Serializable bean for one student's homework submission and its grading, combining the student's
 * text and attachments with the teacher's score, comment, and image and audio feedback. Every
 * field is a plain getter/setter pair and nothing is derived, so related fields are not kept
 * consistent with each other.
 */
package cn.com.belterix.homework.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.media.FoxAudio;

/**
 * 一个学生提交的作业及老师的批改：hasCorrected 0 未批改、1 已批改、10 已打回；excellent 为 1 是优秀作业；answers/answer 为学生提交的附件，imageComment/audioComment 为批改的图片与语音。
 */
public class HWStudentWorksDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String stuHid;
	private String content;
	private String homeworkType;
	/**
	 * dateline and orgiDateline are two separate timestamps, and neither setter changes the other.
	 */
	private long dateline;
	private long orgiDateline;
	/**
	 * Held as an int code rather than a boolean so that the returned state (10) can be told apart
	 * from ungraded (0) and graded (1); compare it by value, not as a truth test.
	 */
	private int hasCorrected;
	private int excellent;
	private String backReason;
	private String comment;
	/**
	 * myScore, score and homeworkScore are Strings, so a score must be parsed before any
	 * arithmetic, and parsing can fail on empty or non-numeric text.
	 */
	private String myScore;
	private String score;
	private String homeworkScore;
	/**
	 * A separate boolean from hasCorrected; setting one does not update the other.
	 */
	private boolean correct;
	private String resModuleId;
	/**
	 * answers and answer are two independent lists of the same type; nothing here copies one into
	 * the other, so either may be null while the other holds items.
	 */
	private ArrayList<HomeWorkAttachDTO> answers;
	private ArrayList<HomeWorkAttachDTO> answer;
	private List<HomeWorkAttachDTO> imageComment;
	/**
	 * Audio feedback uses the FoxAudio type from com.media instead of the HomeWorkAttachDTO used
	 * for images.
	 */
	private List<FoxAudio> audioComment;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStuHid() {
		return stuHid;
	}

	public void setStuHid(String stuHid) {
		this.stuHid = stuHid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHomeworkType() {
		return homeworkType;
	}

	public void setHomeworkType(String homeworkType) {
		this.homeworkType = homeworkType;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public long getOrgiDateline() {
		return orgiDateline;
	}

	public void setOrgiDateline(long orgiDateline) {
		this.orgiDateline = orgiDateline;
	}

	public int getHasCorrected() {
		return hasCorrected;
	}

	public void setHasCorrected(int hasCorrected) {
		this.hasCorrected = hasCorrected;
	}

	public int getExcellent() {
		return excellent;
	}

	public void setExcellent(int excellent) {
		this.excellent = excellent;
	}

	public String getBackReason() {
		return backReason;
	}

	public void setBackReason(String backReason) {
		this.backReason = backReason;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getMyScore() {
		return myScore;
	}

	public void setMyScore(String myScore) {
		this.myScore = myScore;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getHomeworkScore() {
		return homeworkScore;
	}

	public void setHomeworkScore(String homeworkScore) {
		this.homeworkScore = homeworkScore;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public String getResModuleId() {
		return resModuleId;
	}

	public void setResModuleId(String resModuleId) {
		this.resModuleId = resModuleId;
	}

	public ArrayList<HomeWorkAttachDTO> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<HomeWorkAttachDTO> answers) {
		this.answers = answers;
	}

	public ArrayList<HomeWorkAttachDTO> getAnswer() {
		return answer;
	}

	public void setAnswer(ArrayList<HomeWorkAttachDTO> answer) {
		this.answer = answer;
	}

	public List<HomeWorkAttachDTO> getImageComment() {
		return imageComment;
	}

	public void setImageComment(List<HomeWorkAttachDTO> imageComment) {
		this.imageComment = imageComment;
	}

	public List<FoxAudio> getAudioComment() {
		return audioComment;
	}

	public void setAudioComment(List<FoxAudio> audioComment) {
		this.audioComment = audioComment;
	}

}
