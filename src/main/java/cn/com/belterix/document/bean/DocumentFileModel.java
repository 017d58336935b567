/*
 * Document attachment that combines server fields (id, name, type, formatted size, url) with local
 * download state that the client updates: the saved path, a done flag, an in-progress flag and a
 * progress value.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

/**
 * 公文-附件
 */
public class DocumentFileModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name; //文件名（不含后缀）
	private String type; //文件后缀
	/**
	 * This is already formatted text, so it cannot be summed or compared numerically.
	 */
	private String size; //文件大小（已格式化）
	private String url; //下载地址
	private String filepath; //本地保存路径
	private boolean down; //是否已下载
	private boolean downloading; //是否正在下载
	/**
	 * Stored without any range check; callers decide the scale.
	 */
	private int curProgress; //下载进度

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public int getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
	}
}
