/*
 * Holds the metadata of one online-disk file or folder as a serializable bean, with a nested
 * FileEntity for size, download URL, a fileMd5 string and a platform string. Apart from plain
 * getters and setters, toFileRecordWraper is the only logic: it copies a subset of these fields
 * into a new IflytekFileRecordWraper. The FileEntity is optional, and its values reach the wrapper
 * only when it is present. The selected and isDown flags start as false and are stored next to the
 * data fields but never copied out.
 */
package com.iflytek.iflytekonlinedisk.bean;

import java.io.Serializable;

/**
 * base 文件基类
 */
public class IflytekOnlineDiskFileBaseBean implements Serializable{


	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID =1L;
	private String aliasName;
	private String description;
	private String extension;
	private String fid;
	private int fileCounts;
	private String fileName;
	private String fromApp;
	
	private int fromType;
	private String parentFolder;
	private int version;
	private String platForm;
	// 创建时间
	private long createTime;
	// 最后的修改时间
	private long modifyTime;
	private boolean appsFiles;
	private boolean complete;
	private int dirCounts;
	/**
	 * An int, while FileEntity.fileLength is a long; toFileRecordWraper takes the size from
	 * FileEntity and never reads this field.
	 */
	private int length;
	private String uid;
	private String thumbPath;

	/**
	 * May be null; toFileRecordWraper then leaves the wrapper's file length and download URL
	 * unset.
	 */
	private FileEntity fileEntity;
	
	private boolean selected = false;
	
	/**
	 * With the accessor pair isDown/setDown, JavaBeans naming sees this property as "down", while
	 * the field itself is named isDown.
	 */
	private boolean isDown = false;
	
	/**
	 * Not copied by toFileRecordWraper, so a wrapper built from this bean carries no local path.
	 */
	private String filepath;
	
	
	/** 
	 * 是否隐藏：   true or false
	 */
	private boolean hidden;
	/**
	 * 
	 * 是否只读      true or false
	 */
	private boolean readonly;
	
	/**
	 * 是否是文件夹   true or false
	 */
	private boolean dir;
	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public boolean isDown() {
		return isDown;
	}

	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public boolean isAppsFiles() {
		return appsFiles;
	}

	public void setAppsFiles(boolean appsFiles) {
		this.appsFiles = appsFiles;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	public int getDirCounts() {
		return dirCounts;
	}

	public void setDirCounts(int dirCounts) {
		this.dirCounts = dirCounts;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public int getFileCounts() {
		return fileCounts;
	}

	public void setFileCounts(int fileCounts) {
		this.fileCounts = fileCounts;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFromApp() {
		return fromApp;
	}

	public void setFromApp(String fromApp) {
		this.fromApp = fromApp;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getParentFolder() {
		return parentFolder;
	}

	public void setParentFolder(String parentFolder) {
		this.parentFolder = parentFolder;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public FileEntity getFileEntity() {
		return fileEntity;
	}

	public void setFileEntity(FileEntity fileEntity) {
		this.fileEntity = fileEntity;
	}
	/**
	 * Returns a new wrapper on each call and renames fields on the way: fid becomes fileId,
	 * modifyTime becomes updateTime and uid becomes userId. For example, a bean with fid "a1", dir
	 * true and no FileEntity gives a wrapper with fileId "a1" and dir true, and its length and URL
	 * stay unset.
	 */
	public IflytekFileRecordWraper toFileRecordWraper(){
		IflytekFileRecordWraper fileRecordWraper = new IflytekFileRecordWraper();
		fileRecordWraper.setFileId(this.fid);
		fileRecordWraper.setCreateTime(this.createTime);
		fileRecordWraper.setUpdateTime(this.modifyTime);
		if(fileEntity!=null){
			fileRecordWraper.setFileLength(fileEntity.getFileLength());
			fileRecordWraper.setDownLoadUrl(fileEntity.getDownLoadUrl());
		}
		fileRecordWraper.setUserId(this.uid);
		fileRecordWraper.setDir(this.dir);
		fileRecordWraper.setFileName(this.fileName);
		fileRecordWraper.setExtension(this.extension);
		fileRecordWraper.setThumbPath(this.thumbPath);
		return fileRecordWraper;
	}
	/**
	 * Must be Serializable itself, because the outer bean holds one in a non-transient field;
	 * otherwise serializing the outer bean would throw NotSerializableException.
	 */
	public static class FileEntity implements Serializable{

		private long fileLength; //文件大小
		private String downLoadUrl;
		private String fileMd5;
		/**
		 * Separate from the outer bean's platForm field; neither value is copied into the other.
		 */
		private String platFrom;
		public long getFileLength() {
			return fileLength;
		}
		public void setFileLength(long fileLength) {
			this.fileLength = fileLength;
		}
		public String getDownLoadUrl() {
			return downLoadUrl;
		}
		public void setDownLoadUrl(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}
		public String getFileMd5() {
			return fileMd5;
		}
		public void setFileMd5(String fileMd5) {
			this.fileMd5 = fileMd5;
		}
		public String getPlatFrom() {
			return platFrom;
		}
		public void setPlatFrom(String platFrom) {
			this.platFrom = platFrom;
		}
		
	}

}
