/*
 * Response to uploading photos. It extends Result with the uploaded files' resource ids as
 * strings, the same type PicturesModle uses for resourceId.
 */
package cn.com.belterix.classcenter.bean;

import cn.com.belterix.clover.entity.Result;
import java.util.List;

/**
 * 上传照片的返回，resourceIds 为上传后的资源 id。
 */
public class UploadPicturesModle extends Result {

	private static final long serialVersionUID = 1L;

	private List<String> resourceIds;

	public List<String> getResourceIds() {
		return resourceIds;
	}

	public void setResourceIds(List<String> resourceIds) {
		this.resourceIds = resourceIds;
	}

}
