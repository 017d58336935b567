/*
 * Reply to folder creation; the fragment adds a local folder row using id only when success is
 * true.
 */
package cn.com.belterix.educlouddisk.bean;

/**
 * 教育云盘-新建文件夹返回结果
 */
public class ResourceNewFolderResult {
	private boolean success;
	private String message;
	private String id; //新文件夹ID

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getId() {
		return id;
	}
}
