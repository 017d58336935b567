package com.iflytek.wrongquestion;

public class WrongQuestionModelBean {
}
