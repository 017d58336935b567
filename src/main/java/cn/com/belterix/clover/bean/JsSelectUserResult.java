package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 网页选人结果
 */
public class JsSelectUserResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
