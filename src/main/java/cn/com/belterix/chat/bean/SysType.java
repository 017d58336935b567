/*
 * Maps each system-message category to the exact string that identifies it, and back again. Every
 * constant overrides getSysTypeValue to return a fixed value, and getByName scans values() in
 * declaration order for the first value equal to the incoming text. Matching uses that string, not
 * the constant name: getByName("newPM") gives NEW_PM, while getByName("NEW_PM") gives null.
 * Because names and values differ in many places, the returned string alone decides which constant
 * a message resolves to.
 */
package cn.com.belterix.chat.bean;

import cn.com.belterix.util.StringUtils;

/**
 * xmpp系统消息业务类别
 */
public enum SysType {
	/**
	 * Each value must match the incoming text exactly, since getByName compares with
	 * case-sensitive equals; "NewPM", for instance, would not resolve to this constant.
	 */
	NEW_PM {
		public String getSysTypeValue() {
			return "newPM";
		}
	},
	NEW_FEED {
		public String getSysTypeValue() {
			return "newFeed";
		}
	},
	NEW_COMMENT {
		public String getSysTypeValue() {
			return "newComment";
		}
	},
	NEW_REPLY {
		public String getSysTypeValue() {
			return "newReply";
		}
	},
	NEW_SHARE {
		public String getSysTypeValue() {
			return "newShare";
		}
	},
	NEW_LIKE {
		public String getSysTypeValue() {
			return "newLike";
		}
	},

	NEW_APPLY {
		public String getSysTypeValue() {
			return "newApply";
		}
	},
	GROUP_APPLY_AGREE {
		public String getSysTypeValue() {
			return "groupApplyAgree";
		}
	},
	GROUP_APPLY_REFUSE {
		public String getSysTypeValue() {
			return "groupApplyRefuse";
		}
	},

	NEW_GROUP_APPLY {
		public String getSysTypeValue() {
			return "newGroupApply";
		}
	},

	NEW_NOTICE {
		public String getSysTypeValue() {
			return "newNotice";
		}
	},
	NEW_EXAM {
		public String getSysTypeValue() {
			return "newExam";
		}
	},
	NEW_HOMEWORK {
		public String getSysTypeValue() {
			return "newHomework";
		}
	},
	HOMEWORK_CORRECTED {
		public String getSysTypeValue() {
			return "homeworkCorrected";
		}
	},

	NEW_MICRO {
		public String getSysTypeValue() {
			return "newMicro";
		}
	},

	NEW_CLASS_ALBUM {
		public String getSysTypeValue() {
			return "newClassAlbum";
		}
	},
	NEW_CLASS_PHOTO {
		public String getSysTypeValue() {
			return "newClassPhoto";
		}
	},
	NEW_CLASS_FILE {
		public String getSysTypeValue() {
			return "newClassFile";
		}
	},
	/* 新的群公告 */
	NEW_GROUP_NOTICE {
		public String getSysTypeValue() {
			return "newGroupNotice";
		}
	},
	/* 新的群相册 */
	NEW_GROUP_ALBUM {
		public String getSysTypeValue() {
			return "newGroupAlbum";
		}
	},
	/* 新的群文件 */
	NEW_GROUP_FILE {
		public String getSysTypeValue() {
			return "newGroupFile";
		}
	},

	NEW_INFOMATION {
		public String getSysTypeValue() {
			return "newInfomation";
		}
	},

	/* 新的家长频道 */
	NEW_PARENT_CHANNEL {
		public String getSysTypeValue() {
			return "newParentChannel";
		}
	},

	/* 新的教工频道 */
	NEW_TEACHER_CHANEL {
		public String getSysTypeValue() {
			return "newTeacherChannel";
		}
	},

	/* 家长通讯录-提到我的新消息 */
	NEW_CALL_ME {
		// The value "atMe" is not derived from the constant name. Other pairs work the same way,
		// such as LETTER mapping to "new_letter" and APP_MSG to "msgcenter".
		public String getSysTypeValue() {
			return "atMe";
		}
	},

	EXAM_REMIND {
		public String getSysTypeValue() {
			return "examRemind";
		}
	},

	HOMEWORK_REMIND {
		public String getSysTypeValue() {
			return "homeworkRemind";
		}
	},

	GROUP_MEM_REMOVE {
		public String getSysTypeValue() {
			return "groupMemRemove";
		}
	},
	GROUP_MEM_EXIT {
		public String getSysTypeValue() {
			return "groupMemExit";
		}
	},
	/**
	 * The constant name and its value are spelled differently, so code refers to the constant
	 * exactly as written here.
	 */
	GROUP_MEN_ADD {
		public String getSysTypeValue() {
			return "groupMemAdd";
		}
	},
	GROUP_REMOVE {
		public String getSysTypeValue() {
			return "groupRemove";
		}
	},
	GROUP_NAME_CHANGE {
		public String getSysTypeValue() {
			return "groupNameChange";
		}
	},
	APPLY_SUCCESS {
		public String getSysTypeValue() {
			return "applySuccess";
		}
	},
	APPLY_FAIL {
		public String getSysTypeValue() {
			return "applyFail";
		}
	},

	FRIEND_REMOVE {
		public String getSysTypeValue() {
			return "friendRemove";
		}
	},
	CLASS_REVIEW {
		public String getSysTypeValue() {
			return "classReview";
		}
	},
	NEW_RELATIVE {
		public String getSysTypeValue() {
			return "newRelative";
		}
	},
	NOTICE_RECEIPT {
		public String getSysTypeValue() {
			return "noticeReceipt";
		}
	},

	GIFT_SEND_OUT {
		public String getSysTypeValue() {
			return "mallGiftSendOut";
		}
	},

	CLASS_REMOVE {
		public String getSysTypeValue() {
			return "classRemove";
		}
	},

	MAIL_CHANGE {
		public String getSysTypeValue() {
			return "mailChange";
		}
	},

	USER_REMOVED {
		public String getSysTypeValue() {
			return "userRemove";
		}
	},

	FORBID_LOGIN {
		public String getSysTypeValue() {
			return "forbidLogin";
		}
	},

	FEED_DEL {
		public String getSysTypeValue() {
			return "feedDelete";
		}
	},

	VIDEO {
		public String getSysTypeValue() {
			return "video";
		}
	},

	DOCUMENT {
		public String getSysTypeValue() {
			return "document";
		}
	},

	PICTURE {
		public String getSysTypeValue() {
			return "picture";
		}
	},
	GROUP_NOTICE {
		public String getSysTypeValue() {
			return "notice";
		}
	},
	SCORE_PUBLISH {
		public String getSysTypeValue() {
			return "classScorePublish";
		}
	},
	LETTER {
		public String getSysTypeValue() {
			return "new_letter";
		}
	},
	CHANGE_PASSWORD {
		public String getSysTypeValue() {
			return "changePassword";
		}
	},
	APP_MSG {
		public String getSysTypeValue() {
			return "msgcenter";
		}
	},
	CANCEL_GROUP_MANGER_AUTH {
		public String getSysTypeValue() {
			return "groupMngerRemove";
		}
	},
	GROUP_MANGER_GRAN {
		public String getSysTypeValue() {
			return "groupMngerAdd";
		}
	},
	ANNOUNCEMENT{
		public String getSysTypeValue() {
			return "announcement";
		}
	},
	WITHDRAW{
		public String getSysTypeValue() {
			return "withdraw";
		}
	},
	SHAKE{
		public String getSysTypeValue() {
			return "shake";
		}
	},
	JX_REMIND{
		public String getSysTypeValue() {
			return "remind";
		}
	},
	/**
	 * JX_MESSAGE and JX_SYSTEM_MESSAGE both return "message". Since getByName stops at the first
	 * match in declaration order, that text always resolves to JX_MESSAGE.
	 */
	JX_MESSAGE{
		public String getSysTypeValue() {
			return "message";
		}
	},
	JX_TEST{
		public String getSysTypeValue() {
			return "test";
		}
	},
	JX_APPRAISE{
		public String getSysTypeValue() {
			return "appraise";
		}
	},
	JX_COMMENT{
		public String getSysTypeValue() {
			return "comment";
		}
	},
	JX_PRAISE{
		public String getSysTypeValue() {
			return "praise";
		}
	},
	/**
	 * Because it shares its value with JX_MESSAGE, getByName never returns this constant; code can
	 * reach it only by direct reference.
	 */
	JX_SYSTEM_MESSAGE{
		public String getSysTypeValue() {
			return "message";
		}
	},
	JX_REMARK{
		public String getSysTypeValue() {
			return "remark";
		}
	},
	JX_TEACHER_FEED{
		public String getSysTypeValue() {
			return "teacherFeed";
		}
	},
	JX_TEACHER_PRAISE{
		public String getSysTypeValue() {
			return "teacherPraise";
		}
	},
	JX_TEACHER_COMMENT{
		public String getSysTypeValue() {
			return "teacherComment";
		}
	},
	/**
	 * Three homework values stay distinct: NEW_HOMEWORK gives "newHomework", this one gives
	 * "homework", and JX_HOMEWORK gives "homework_pub". Exact equality keeps "homework" from
	 * matching the other two.
	 */
	JX_HOMEWORK_APPRAISE{
		public String getSysTypeValue() {
			return "homework";
		}
	},
	JX_HOMEWORK{
		public String getSysTypeValue() {
			return "homework_pub";
		}
	}, JX_PIC_WALL {
		public String getSysTypeValue() {
			return "newpicwall";
		}
	},HOLIDAY{
		public String getSysTypeValue() {
			return "holiday";
		}
	},
	FIX_REPORT{
		public String getSysTypeValue(){
			return "fixreport";
		}
	},

	/**
	 * Returns the shared blank field instead of a literal of its own, so getByName resolves
	 * exactly that text to BLANK, the last constant it checks.
	 */
	BLANK {
		public String getSysTypeValue() {
			return blank;
		}
	};
	
	/**
	 * Instance field set on every constant, but only BLANK's getSysTypeValue reads it.
	 */
	String blank = ".屏蔽.";

	/*
	 * 子类实现
	 */
	public abstract String getSysTypeValue();

	/**
	 * Null or empty input, as judged by StringUtils.isEmpty, returns null without scanning. Each
	 * other call makes one pass over all constants.
	 */
	public static SysType getByName(String name) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		for (SysType sysType : SysType.values()) {
			if (sysType.getSysTypeValue().equals(name)) {
				return sysType;
			}
		}
		// Reached when no constant's value equals name, so callers must check the result for null.
		return null;
	}
}
