/*
 * Serializable holder for one English reading assignment resource: an id, a name, a text address
 * and an audio address, each with a plain getter and setter and no checks on the values.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 英语朗读作业的资源
 */
public class ReadResourceItem implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized copies readable while the class gains fields,
	 * because the ID is not derived from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String outResourceId;
	private String outResourceName;
	/** 朗读文本地址 */
	private String outResourceStr;
	/** 音频地址 */
	private String outResourceAudio;

	public String getOutResourceId() {
		return outResourceId;
	}

	public void setOutResourceId(String outResourceId) {
		this.outResourceId = outResourceId;
	}

	public String getOutResourceName() {
		return outResourceName;
	}

	public void setOutResourceName(String outResourceName) {
		this.outResourceName = outResourceName;
	}

	public String getOutResourceStr() {
		return outResourceStr;
	}

	public void setOutResourceStr(String outResourceStr) {
		this.outResourceStr = outResourceStr;
	}

	public String getOutResourceAudio() {
		return outResourceAudio;
	}

	public void setOutResourceAudio(String outResourceAudio) {
		this.outResourceAudio = outResourceAudio;
	}
}
