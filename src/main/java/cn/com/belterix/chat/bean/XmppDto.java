/*
 * Upload reply whose resourceList reuses XmppBean to describe the stored attachments; it is null
 * when the reply lacks the field.
 */
package cn.com.belterix.chat.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * 聊天附件上传的返回：上传后的资源（source、thumb 等）。
 */
public class XmppDto extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<XmppBean> resourceList;

	public List<XmppBean> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<XmppBean> resourceList) {
		this.resourceList = resourceList;
	}
}
