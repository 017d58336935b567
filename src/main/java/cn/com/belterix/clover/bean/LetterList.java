package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 私信列表
 */
public class LetterList implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class LetterBean implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static class Attachments implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
