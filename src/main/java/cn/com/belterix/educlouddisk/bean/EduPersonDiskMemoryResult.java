/*
 * Read-only storage figures held as longs, so byte counts above 2,147,483,647 fit without
 * overflow.
 */
package cn.com.belterix.educlouddisk.bean;

/**
 * 教育云盘-空间使用情况（字节）
 */
public class EduPersonDiskMemoryResult {
	private long total;
	private long use;

	public long getTotal() {
		return total;
	}

	public long getUse() {
		return use;
	}
}
