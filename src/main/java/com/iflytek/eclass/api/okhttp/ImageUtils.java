package com.iflytek.eclass.api.okhttp;

public class ImageUtils {
}
