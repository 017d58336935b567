/*
 * Question list that sends answered "0" through its parent class.
 */
package cn.com.belterix.askanswer.fragment;

/**
 * 我的问答：未回答的问题。
 */
public class UnAsweredFrgment extends AnswerListFragment {

	@Override
	protected String getAnswered() {
		return "0";
	}
}
