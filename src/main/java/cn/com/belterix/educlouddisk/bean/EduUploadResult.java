/*
 * Carries a success flag, a message string and a list of EduDiskFileModel items behind plain
 * accessors. It is Serializable, so the list it holds must also be serializable for the whole
 * object to serialize.
 */
package cn.com.belterix.educlouddisk.bean;

import java.io.Serializable;
import java.util.List;

public class EduUploadResult implements Serializable {
	private boolean success;
	private String messagae;
	private List<EduDiskFileModel> data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessagae() {
		return messagae;
	}

	public void setMessagae(String messagae) {
		this.messagae = messagae;
	}

	public List<EduDiskFileModel> getData() {
		return data;
	}

	public void setData(List<EduDiskFileModel> data) {
		this.data = data;
	}
}
