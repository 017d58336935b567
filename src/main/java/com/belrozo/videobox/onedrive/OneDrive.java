/*
 * Keeps an optional status listener and a sign-in flag that starts false and that logout resets to
 * false. login reports a start and then an error through the listener, both synchronously. The two
 * folder loads and the download hand back the flag as their started result without calling the
 * listener passed to them; initial, onResume and cancel have empty bodies.
 */
package com.belrozo.videobox.onedrive;

import com.microsoft.live.LiveAuthException;

import us.zoom.androidlib.app.ZMActivity;

/**
 * OneDrive 账号：登录后读取文件夹、下载文件。
 * <p>
 * 本应用没有集成 Microsoft Live SDK，登录总是以 {@link Listener#onAuthError} 结束，
 * 未登录时读取和下载不会开始（返回 false）。
 */
public class OneDrive {

	/** 登录状态 */
	public interface Listener {
		void onAuthStarting();

		void onAuthSuccess();

		void onAuthError(LiveAuthException exp);
	}

	private Listener listener;
	private boolean authed;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void initial() {
	}

	public boolean isAuthed() {
		return authed;
	}

	public void login(ZMActivity activity) {
		// Without a listener set, login does nothing.
		if (listener != null) {
			listener.onAuthStarting();
			listener.onAuthError(new LiveAuthException("OneDrive sign-in is not available"));
		}
	}

	public void logout() {
		authed = false;
	}

	public void onResume(ZMActivity activity) {
	}

	/** 取消正在进行的读取 / 下载 */
	public void cancel() {
	}

	/** 按路径读取文件夹；未登录时不读取，返回 false */
	public boolean asyncLoadFolder(String path, IODFoldLoaderListener listener) {
		return authed;
	}

	/** 读取文件夹；未登录时不读取，返回 false */
	public boolean asyncLoadFolder(OneDriveObj folder, IODFoldLoaderListener listener) {
		return authed;
	}

	/** 把文件下载到目录 dir；未登录时不下载，返回 false */
	public boolean asyncDownloadFile(OneDriveObj object, String dir, IODFileDownloadListener listener) {
		return authed;
	}
}
