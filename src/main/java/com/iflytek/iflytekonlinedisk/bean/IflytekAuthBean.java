package com.iflytek.iflytekonlinedisk.bean;

public class IflytekAuthBean {
}
