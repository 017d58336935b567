/*
 * A receiver of a shared file, exposing only the name.
 */
package cn.com.belterix.onlinedisk.bean;

/**
 * 接收人
 */
public class OnlineDiskReceiverInfo {
	private String name;

	public String getName() {
		return name;
	}
}
