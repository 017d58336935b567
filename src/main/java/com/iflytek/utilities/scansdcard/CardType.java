/*
 * Names the content-card types as string constants and maps a bare file extension to one of them.
 * The strings that getFileType returns equal several of these constants but are written as
 * literals.
 */
package com.iflytek.utilities.scansdcard;

public class CardType {
	/**
	 * 卡片类型：音频类
	 */
	public final static String CARD_TYPE_AUDIO = "audio";
	/**
	 * 卡片类型：图片类
	 */
	public final static String CARD_TYPE_IMG = "img";
	/**
	 * 卡片类型：doc类
	 */
	public final static String CARD_TYPE_DOC = "doc";
	/**
	 * 卡片类型：ppt类
	 */
	public final static String CARD_TYPE_PPT = "ppt";
	/**
	 * 卡片类型：excel类
	 */
	public final static String CARD_TYPE_EXCEL = "excel";
	/**
	 * 卡片类型：flash类
	 */
	public final static String CARD_TYPE_FLASH = "flash";
	/**
	 * 卡片类型：视频类
	 */
	public final static String CARD_TYPE_VIDEO = "video";
	/**
	 * 卡片类型：文件类
	 */
	public final static String CARD_TYPE_FILE = "file";
	/**
	 * 卡片类型：习题类
	 */
	public final static String CARD_TYPE_EXERCISE = "exercise";
	/**
	 * 卡片类型：测评类
	 */
	public final static String CARD_TYPE_EVALUATE = "evaluate";
	/**
	 * 卡片类型：笔记类
	 */
	public final static String CARD_TYPE_NOTE = "note";
	/**
	 * 卡片类型：在线资源
	 */
	public final static String CARD_TYPE_ONLINERES = "onlineres";
	/**
	 * 卡片类型：第三方处理卡片
	 */
	public final static String CARD_TYPE_PROC3RD = "proc3rd";
	/**
	 * 卡片类型：图集
	 */
	public final static String CARD_TYPE_GALLERY = "gallery";
	/**
	 * 卡片类型：icw(云本子)
	 */
	public final static String CARD_TYPE_ICW = "icw";
	/**
	 * 卡片类型：涂鸦笔本子
	 */
	public final static String CARD_TYPE_ICP = "icp";
	/**
	 * 卡片类型：layout(混合编排)
	 */
	public final static String CARD_TYPE_LAYOUT = "layout";

	/****
	 * 根据文件扩展名获取文档的类型
	 * 
	 * @param extend
	 *            文件扩展名
	 * @return docType 文档类型
	 */

	public static String getFileType(String extend) {
		// The empty string is the result for any extension that matches no branch below.
		String fileType = "";
		// A null extension yields the empty string rather than throwing.
		if (extend == null)
			return "";
		// Matching is exact and case-sensitive, with no leading dot: "mp3" gives "audio", while
		// "MP3" or ".mp3" fall through every branch and give "".
		if ("mp3".equals(extend) || "wma".equals(extend)
				|| "wav".equals(extend) || "ape".equals(extend)
				|| "ogg".equals(extend) || "mid".equals(extend)
				|| "midi".equals(extend)) {
			fileType = "audio";
		} else if ("mp4".equals(extend) || "3gp".equals(extend)
				|| "asf".equals(extend) || "avi".equals(extend)
				|| "rmvb".equals(extend) || "mpeg".equals(extend)
				|| "wmv".equals(extend) || "rm".equals(extend)
				|| "mpeg4".equals(extend) || "mov".equals(extend)
				|| "flv".equals(extend) || "vob".equals(extend)
				|| "mkv".equals(extend)) {
			fileType = "video";
		} else if ("jpg".equals(extend) || "jpeg".equals(extend)
				|| "bmp".equals(extend) || "png".equals(extend)
				|| "gif".equals(extend)) {
			fileType = "img";
		} else if ("doc".equals(extend) || "docx".equals(extend)) {
			fileType = "doc";
		} else if ("ppt".equals(extend) || "pptx".equals(extend)
				|| "pps".equals(extend) || "ppsx".equals(extend)) {
			// The slide-show variants pps and ppsx count as ppt alongside ppt and pptx.
			fileType = "ppt";
		} else if ("xls".equals(extend) || "xlsx".equals(extend)) {
			fileType = "excel";
		} else if ("swf".equals(extend)) {
			fileType = "flash";
		} else if ("txt".equals(extend) || "rtf".equals(extend)) {
			// Plain-text and rich-text extensions are classed as note, not as doc.
			fileType = "note";
		} else if ("icw".equals(extend)) {
			fileType = "icw";
		} else if ("icp".equals(extend)) {
			fileType = "icp";
		}
		// Only audio, video, img, doc, ppt, excel, flash, note, icw or icp can come back, so
		// constants such as exercise or gallery are never produced here.
		return fileType;
	}
}
