package com.iflytek.wrongquestion.model;

public class PicFileBean {
}
