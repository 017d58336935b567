/*
 * Adds no fields; it only gives the MsgResult fields a distinct type for these responses.
 */
package cn.com.belterix.activity.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 删除、报名等操作的返回。
 */
public class CheckSucceedBean extends MsgResult {

	private static final long serialVersionUID = 1L;



}
