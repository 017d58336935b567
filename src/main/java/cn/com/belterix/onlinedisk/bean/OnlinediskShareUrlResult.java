/*
 * Link response for an external share or a preview, with a string status where "1" means success.
 */
package cn.com.belterix.onlinedisk.bean;

/**
 * 外链分享或预览地址
 */
public class OnlinediskShareUrlResult {
	private String status; //"1"为成功
	private String url;

	public String getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
}
