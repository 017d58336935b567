package com.iflytek.eclass.db;

public class ErrorLogInfo {
}
