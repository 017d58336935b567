/*
 * Holds one match span as start and end offsets, end exclusive, plus a level telling whether the
 * hit is in the title (0) or the subtitle (1).
 */
package cn.com.belterix.search.bean;

public class Location {
	public Location() {
		this(0, 0);
	}

	public Location(int start, int end) {
		super();
		this.start = start;
		this.end = end;
	}

	public static final int LEVEL_TITLE = 0;
	public static final int LEVEL_SUB_TITLE = 1;
	/**
	 * 起始
	 */
	public int start;
	/**
	 * 结束
	 */
	public int end;

	/**
	 * 优先级：高 title，低 subtitle
	 */
	public int level;
}
