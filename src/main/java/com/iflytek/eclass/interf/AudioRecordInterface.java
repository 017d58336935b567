/*
 * Callback for volume updates and the finished recording's duration and file name.
 */
package com.iflytek.eclass.interf;

public interface AudioRecordInterface {
	public void onVolume(int value);
	
	public void onFinish(long dur, String fileName);
}
