/*
 * Callback that reports a file path on success or an error message.
 */
package com.iflytek.eclass.interf;

public interface DownloadFileInterface {
	
	public void onSuccess(String filePath);
	
	public void onFailure(String errorMsg);
	
}
