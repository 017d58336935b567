/*
 * Holds the parsed private-letter list response as a list of LetterBean entries. Each entry
 * carries the sender, the text, a send time in seconds, fields for the target group and image
 * Attachments. LetterBean.convert turns one entry into an XmppMsg marked as a LETTER-type system
 * message. Attachments.convert copies the resource fields into a FoxBitmap used for display.
 */
package cn.com.belterix.clover.bean;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;

import com.media.FoxBitmap;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 私信（家校通）列表：/pm/get/{uid}/list 的返回 {list:[LetterBean]}
 */
public class LetterList implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java serialization from deriving an ID from the class shape,
	 * so adding a field does not by itself break reading older serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	private List<LetterBean> list;

	public List<LetterBean> getList() {
		return list;
	}

	/**
	 * 一条私信
	 */
	public static class LetterBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		/** 发送人 id */
		private String uid;
		/** 发送人姓名 */
		private String name;
		/** 内容 */
		private String msg;
		/** 发送时间（秒） */
		private long sendTime;
		/** 发到的群 */
		private String forumId;
		private String fieldId;
		private String forumName;
		/** 图片附件 */
		private List<Attachments> attachments;

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getMsg() {
			return msg;
		}

		public long getSendTime() {
			return sendTime;
		}

		public String getForumId() {
			return forumId;
		}

		public String getFieldId() {
			return fieldId;
		}

		public String getForumName() {
			return forumName;
		}

		public List<Attachments> getAttachments() {
			return attachments;
		}

		/** 转为消息列表中的一条未读私信系统消息 */
		public XmppMsg convert() {
			// The letter id becomes the message uuid and the sender uid becomes the friend id;
			// every other field is copied as is.
			XmppMsg msg = new XmppMsg();
			msg.setUuid(id);
			msg.setSys(1);
			msg.setSysType(SysType.LETTER.getSysTypeValue());
			msg.setFriendid(uid);
			msg.setUserName(name);
			msg.setMessage(this.msg);
			msg.setIsread(1);
			// sendTime is in seconds, so it is multiplied by 1000 for Date; for example,
			// 1500000000 becomes 1500000000000 ms. A value of 0 or less falls back to the current
			// time.
			msg.setTranstime(sendTime > 0 ? new Date(sendTime * 1000L) : new Date());
			return msg;
		}
	}

	/**
	 * 私信中的图片
	 */
	public static class Attachments implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 资源 id */
		private String id;
		/** CDN 上的目录 */
		private String resPath;
		/** CDN 上的文件名 */
		private String resName;
		/** 缩略图后缀 */
		private String thumbSuffix;

		/**
		 * Copies id, directory, file name and thumbnail suffix unchanged into a new FoxBitmap;
		 * null fields pass through as null.
		 */
		public FoxBitmap convert() {
			FoxBitmap bitmap = new FoxBitmap();
			bitmap.setId(id);
			bitmap.setResPath(resPath);
			bitmap.setResName(resName);
			bitmap.setThumbSuffix(thumbSuffix);
			return bitmap;
		}
	}
}
