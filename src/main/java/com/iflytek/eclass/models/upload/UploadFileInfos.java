package com.iflytek.eclass.models.upload;

public class UploadFileInfos {
}
