package com.iflytek.eclass.mvc.download;

public class DownloadTaskModel {
}
