/*
 * Reply giving the previous stage for a send-back. result is an int code where 1 means success.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

/**
 * 公文流转-退回时的上一环节
 */
public class DocumentRoutingLastKonesResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int result; //1：成功
	private DocumentRoutingLastKonesBean data;

	public int getResult() {
		return result;
	}

	public DocumentRoutingLastKonesBean getData() {
		return data;
	}

	/**
	 * Nested stage holder. Its nodeId is the same kind of stage id that the selectable group bean
	 * carries for send-back.
	 */
	public static class DocumentRoutingLastKonesBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String nodeId; //环节ID
		private String name; //环节名称

		public String getNodeId() {
			return nodeId;
		}

		public String getName() {
			return name;
		}
	}
}
