package com.iflytek.eclass.db;

public class UserInfo {
}
