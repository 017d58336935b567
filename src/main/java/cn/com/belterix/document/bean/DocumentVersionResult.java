/*
 * Holds only the server version string, which is null if absent.
 */
package cn.com.belterix.document.bean;

/**
 * 公文-服务端版本（who.do），"3.0.0"及以上走公文流转
 */
public class DocumentVersionResult {
	private String version;

	public String getVersion() {
		return version;
	}
}
