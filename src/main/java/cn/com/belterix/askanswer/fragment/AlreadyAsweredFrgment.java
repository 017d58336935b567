/*
 * Question list that sends answered "1" through its parent class.
 */
package cn.com.belterix.askanswer.fragment;

/**
 * 我的问答：已回答的问题。
 */
public class AlreadyAsweredFrgment extends AnswerListFragment {

	@Override
	protected String getAnswered() {
		return "1";
	}
}
