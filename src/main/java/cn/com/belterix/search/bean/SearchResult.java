/*
 * Mutable bean for one search result row, filled through setters and read back by whatever list
 * displays the results. The type can be given at construction or set later. The match position is
 * held as a Location object, which can be built from two ints.
 */
package cn.com.belterix.search.bean;

/**
 * 搜索结果的一行：标题、副标题、图标，以及关键字命中的位置。
 */
public class SearchResult {
	private ResultType type;
	private String id;
	private String title;
	private String subTitle;
	private String icon;
	private String key;
	private String role;
	/**
	 * Stored as a raw long; nothing here fixes its unit.
	 */
	private long time;
	/**
	 * Null until one of the two setLocation overloads is called.
	 */
	private Location location;
	/**
	 * A plain flag with no logic attached; it defaults to false.
	 */
	private boolean haveMore;
	private boolean checked;
	/** 语音助手朗读时标记正在播放 */
	public boolean isPlaying;

	public SearchResult() {
	}

	public SearchResult(ResultType type) {
		this.type = type;
	}

	public ResultType getType() {
		return type;
	}

	public void setType(ResultType type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/** 命中范围 [start, end) */
	public void setLocation(int start, int end) {
		// Builds a new Location on each call rather than changing the old one, so a Location taken
		// earlier from getLocation keeps its old range.
		this.location = new Location(start, end);
	}

	public boolean isHaveMore() {
		return haveMore;
	}

	public void setHaveMore(boolean haveMore) {
		this.haveMore = haveMore;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
