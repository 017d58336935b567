package com.iflytek.message;

public class HomeWorkList {
}
