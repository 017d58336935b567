/*
 * Bill list result with public fields; list holds one BillBean per bill entry and is null unless
 * filled.
 */
package cn.com.belterix.pay;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.ArrayList;

/**
 * 学豆账单（charge/.../lb）
 */
public class BillList extends MsgResult {
	private static final long serialVersionUID = 1L;
	public ArrayList<BillBean> list;

	/**
	 * 一条账单
	 */
	public static class BillBean {
		public String title; //名称
		public long dateline; //时间（秒）
		public String name; //对象
		public int flag; //0充值（增加），其他为消费
		public int count; //学豆数
	}
}
