/*
 * Server response listing the SMS platform managers. Entries are plain public fields with no
 * accessors.
 */
package cn.com.belterix.sms.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.io.Serializable;
import java.util.List;

/**
 * 短信平台管理员列表（没有发送权限时可联系他们）。
 */
public class ManagerListResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Public and unwrapped; it is null when the response has no list.
	 */
	public List<UserInfo> list;

	/** 一位管理员。xUserId 为其平台账号，需要时由 uid 换取 */
	public static class UserInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public String uid;
		public String name;
		public String xUserId;

		/** 列表中显示的文字 */
		@Override
		public String toString() {
			// Any view that renders items through toString shows only the name.
			return name;
		}
	}
}
