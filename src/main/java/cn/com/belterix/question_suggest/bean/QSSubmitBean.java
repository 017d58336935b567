package cn.com.belterix.question_suggest.bean;

import java.io.Serializable;

/**
 * 问题反馈和意见建议  - 提交反馈到服务器
 */
@SuppressWarnings("serial")
public class QSSubmitBean implements Serializable {
	
}
