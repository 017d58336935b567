/*
 * Serializable mail bean used both for list rows and for the detail view. Identity follows
 * mailFolderId, so equals and hashCode let collections match a reloaded mail to its earlier copy.
 */
package cn.com.belterix.mail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件（列表项及详情）。isTag为true时是列表中的时间分组标题，message存放标题文字
 */
public class MailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String subject; //主题
	private String message; //正文（html）
	private String sender; //发件人ID
	private String senderName; //发件人姓名
	private String senderType; //发件人类型
	private String sendDate; //发送时间 yyyy-MM-dd HH:mm:ss
	private String convertedDate; //列表中显示的时间
	private String folder; //所在邮箱：inbox、sendbox、groupbox、star、draftbox、garbage
	private String folderName; //自定义文件夹名称
	private String mailFolderId; //邮件所在文件夹记录ID
	/**
	 * These flags are ints, not booleans; compare them with the values in the field comments
	 * rather than testing for non-zero.
	 */
	private int readed; //0未读 1已读
	private int star; //1星标
	private int urgent; //1紧急
	private int imNotice; //1需要回执
	private int reply; //1已回执
	private int attachmentCount; //附件数
	private List<MailAttachmentFile> attachments;
	private List<ReceiverInfo> receiverList; //收件人（含抄送）
	/**
	 * checked is list UI state only and plays no part in equals.
	 */
	private boolean checked; //列表中是否勾选
	private boolean tag; //是否时间分组标题

	public String getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderType() {
		return senderType;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getConvertedDate() {
		return convertedDate;
	}

	public void setConvertedDate(String convertedDate) {
		this.convertedDate = convertedDate;
	}

	public String getFolder() {
		return folder;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getMailFolderId() {
		return mailFolderId;
	}

	public void setMailFolderId(String mailFolderId) {
		this.mailFolderId = mailFolderId;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getUrgent() {
		return urgent;
	}

	public int getImNotice() {
		return imNotice;
	}

	public void setImNotice(int imNotice) {
		this.imNotice = imNotice;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public int getAttachmentCount() {
		return attachmentCount;
	}

	public void setAttachmentCount(int attachmentCount) {
		this.attachmentCount = attachmentCount;
	}

	public List<MailAttachmentFile> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<MailAttachmentFile> attachments) {
		this.attachments = attachments;
	}

	public List<ReceiverInfo> getReceiverList() {
		return receiverList;
	}

	public void setReceiverList(List<ReceiverInfo> receiverList) {
		this.receiverList = receiverList;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

	/**
	 * 草稿、回复、转发时使用的主题，无主题时为空串
	 */
	public String getCaogaoSubject() {
		return subject == null ? "" : subject;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 同一邮箱记录（mailFolderId）即同一封邮件：列表刷新后按它找回勾选、星标和删除的邮件；
	 * 时间分组标题没有记录ID，只等于自身
	 */
	@Override
	public boolean equals(Object o) {
		// The same instance is always equal to itself, even when mailFolderId is null.
		if (this == o) {
			return true;
		}
		// A null mailFolderId on this side matches nothing else, not even another mail with a null
		// id. If this side has an id and the other's is null, they are simply unequal.
		if (!(o instanceof MailInfo) || mailFolderId == null) {
			return false;
		}
		// Only mailFolderId counts, so copies with different read or star state are still equal.
		// Example: mailFolderId "7" on both, with star 0 and star 1, gives true.
		return mailFolderId.equals(((MailInfo) o).mailFolderId);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal mails share the id's hash, and a mail without an id uses its
		// identity hash, matching its self-only equality. Changing mailFolderId after adding the
		// object to a HashSet or HashMap hides it there.
		return mailFolderId == null ? System.identityHashCode(this) : mailFolderId.hashCode();
	}
}
