package com.iflytek.message;

public class RemainBean {
}
