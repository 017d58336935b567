/*
 * Stand-in for CameraInterface (the CJT camera library com.cjt2325.cameralibrary, not served by any registry): the library's camera singleton. Plain stand-in: holds no camera;
 * its surface holder field stays empty.
 */
package com.cjt2325.cameralibrary;

import android.view.SurfaceHolder;

/**
 * 相机单例。
 */
public final class CameraInterface {

	private static final CameraInterface INSTANCE = new CameraInterface();

	/** 预览 surface（从不设置）。 */
	private SurfaceHolder mHolder;

	private CameraInterface() {
	}

	public static CameraInterface getInstance() {
		return INSTANCE;
	}
}
