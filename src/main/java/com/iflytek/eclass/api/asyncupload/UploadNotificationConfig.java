package com.iflytek.eclass.api.asyncupload;

public class UploadNotificationConfig {
}
