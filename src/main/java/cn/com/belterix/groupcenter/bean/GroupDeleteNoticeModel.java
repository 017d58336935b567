/*
 * Adds no fields, so callers read only the MsgResult state it inherits.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 删除群公告、群文件、群照片等操作的返回。
 */
public class GroupDeleteNoticeModel extends MsgResult {

	private static final long serialVersionUID = 1L;
}
