package com.iflytek.eclass.db;

public class SplashInfo {
}
