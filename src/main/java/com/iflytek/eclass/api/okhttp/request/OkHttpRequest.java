package com.iflytek.eclass.api.okhttp.request;

public class OkHttpRequest {
}
