package com.iflytek.message;

public class TestBean {
}
