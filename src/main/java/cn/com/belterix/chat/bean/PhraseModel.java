/*
 * Reply that adds the phrase list to the shared MsgResult fields; each PhraseBean pairs a server
 * id with its text.
 */
package cn.com.belterix.chat.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * 常用语列表及增删改的返回。
 */
public class PhraseModel extends MsgResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no list; check before iterating.
	 */
	private List<PhraseBean> list;

	public List<PhraseBean> getList() {
		return list;
	}

	public void setList(List<PhraseBean> list) {
		this.list = list;
	}

	/** 一条常用语 */
	public static class PhraseBean {
		private String id;
		private String msg;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
