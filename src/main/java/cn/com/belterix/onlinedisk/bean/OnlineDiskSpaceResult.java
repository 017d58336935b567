/*
 * Disk quota in bytes; free space is maxSpace minus useSpace, e.g. 1000 - 250 = 750.
 */
package cn.com.belterix.onlinedisk.bean;

/**
 * 网盘空间（字节）
 */
public class OnlineDiskSpaceResult {
	private long maxSpace; //总空间
	private long useSpace; //已用空间

	public long getMaxSpace() {
		return maxSpace;
	}

	public long getUseSpace() {
		return useSpace;
	}
}
