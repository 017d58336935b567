/*
 * Integer event codes 2001 to 2007 for document operations, following and people or school
 * selection; nothing in DocumentApiImpl reads them.
 */
package cn.com.belterix.document.api;

public class DocumentEventsConfig {
	//公文操作成功
	public static final int OPERATE_SUCCESS = 2001;
	//公文操作成功，并传阅
	public static final int OPERATE_SUCCESS_AND_TRANSMIT = 2002;
	//乐帮聊文选择人员
	public static final int DOCUMENT_LW_CHOOSE_PEOPLE = 2003;
	//乐帮聊文选择其他学校
	public static final int DOCUMENT_LW_CHOOSE_OTHER_SCHOOL = 2004;
	//乐帮聊文登记成功
	public static final int DOCUMENT_GWDJ_SUCCESS = 2005;
	//公文开始关注
	public static final int DOCUMENT_START_FOLLOW = 2006;
	//公文取消关注
	public static final int DOCUMENT_REMOVE_FOLLOW = 2007;
}
