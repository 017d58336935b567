/*
 * Table entity of id, uid and content, mapped through xUtils annotations. The two-argument
 * constructor sets uid and content and leaves id at 0.
 */
package cn.com.belterix.mail.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Constraint;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 发过的邮件主题，写邮件时用于主题联想（表 mail_subject，按用户区分）
 */
@Table(name = "mail_subject")
@Constraint(name = "uidContent", columns = "uid,content")
public class SubjectInfo {
	@Id
	private long id;
	@Column
	private String uid; //用户ID
	@Column
	private String content; //主题

	public SubjectInfo() {
	}

	public SubjectInfo(String uid, String content) {
		this.uid = uid;
		this.content = content;
	}
}
