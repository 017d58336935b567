/*
 * Holds one course resource's metadata as plain fields with getters and setters, and can turn
 * itself into a ClassFileDTO. No setter checks or derives anything, so every value is stored
 * exactly as given.
 */
package cn.com.belterix.course;

import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.remote.RemoteJob;

public class CourseResourceDTO {
	private long    id;
	private long    resourceId;
	private String  resourceName;
	private String  suffix;
	private String  filepath;
	private int     isVip;
	private long    dateline;
	private long    filesize;
	private boolean needPay;
	private boolean online;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public boolean isNeedPay() {
		return needPay;
	}

	public void setNeedPay(boolean needPay) {
		this.needPay = needPay;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * Copies every field into a new ClassFileDTO, converting the numeric id, resourceId and
	 * dateline to decimal strings. For example, id 42 becomes "42". filesize, isVip, needPay and
	 * online are passed through unchanged.
	 */
	public ClassFileDTO toClassFile() {
		ClassFileDTO file = new ClassFileDTO();
		file.setFilePath(filepath);
		file.setId(String.valueOf(id));
		// The model id is fixed to RemoteJob.RESOURCES_MODE for every converted resource.
		file.setModelId(RemoteJob.RESOURCES_MODE);
		file.setSuffix(suffix);
		file.setResName(resourceName);
		file.setRid(String.valueOf(resourceId));
		file.setDateline(String.valueOf(dateline));
		file.setSize(filesize);
		file.setIsVip(isVip);
		file.setNeedPay(needPay);
		file.setOnline(online);
		return file;
	}
}
