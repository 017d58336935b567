package com.iflytek.eclass.fragments;

public class CommonQuestionFragment {
}
