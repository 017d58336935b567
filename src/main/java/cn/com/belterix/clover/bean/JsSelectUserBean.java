package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 网页选人参数
 */
public class JsSelectUserBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
