package com.iflytek.eclass.api.okhttp.callback;

public abstract class ResultCallback<T> {
}
