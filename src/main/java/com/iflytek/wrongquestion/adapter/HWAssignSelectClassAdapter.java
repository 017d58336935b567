package com.iflytek.wrongquestion.adapter;

public class HWAssignSelectClassAdapter {
}
