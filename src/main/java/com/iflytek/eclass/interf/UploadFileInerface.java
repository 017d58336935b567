/*
 * Callback for an upload: start with file info, user id and URL; failure with code, type and
 * message; and success.
 */
package com.iflytek.eclass.interf;

import com.iflytek.eclass.models.upload.UploadFileInfos;

public interface UploadFileInerface {

	public void onFail(UploadFileInfos f, String errorCode, String errorType, String errorMessage);
	
	public void onSuccess();
	
	public void start(UploadFileInfos f, String userId, String url);
}
