package com.iflytek.eclass.db.upload;

public class UploadFailInfo {
}
