package com.iflytek.iflytekonlinedisk.bean;

public class IflytekBaseResultBean<T> {
}
