/*
 * Holds two QuestionBean values side by side, one under answered and one under unanswered, with
 * plain getters and setters.
 */
package cn.com.belterix.askanswer.bean;

public class AnsweredQuestionBean {
	
	private QuestionBean answered;
    private QuestionBean unanswered;
	public QuestionBean getAnswered() {
		return answered;
	}
	public void setAnswered(QuestionBean answered) {
		this.answered = answered;
	}
	public QuestionBean getUnanswered() {
		return unanswered;
	}
	public void setUnanswered(QuestionBean unanswered) {
		this.unanswered = unanswered;
	}
}
