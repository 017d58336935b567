/*
 * Lazily creates one process-wide manager that owns a single OneDrive, so every caller shares its
 * listener and sign-in state.
 */
package com.belrozo.videobox.onedrive;

import android.content.Context;

/**
 * 全应用共用一个 {@link OneDrive}
 */
public class OneDriveMgr {

	private static OneDriveMgr instance;

	private final OneDrive oneDrive = new OneDrive();

	private OneDriveMgr() {
	}

	public static synchronized OneDriveMgr getInstance(Context context) {
		if (instance == null) {
			instance = new OneDriveMgr();
		}
		return instance;
	}

	public OneDrive getOneDrive() {
		return oneDrive;
	}
}
