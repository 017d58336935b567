/*
 * Read-only MsgResult for Alipay order creation: id and order have only getters and stay null if
 * the response lacks them.
 */
package cn.com.belterix.pay.aipay;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 支付宝下单返回（unitePay/order/create）：订单号和签名后的订单信息
 */
public class AiPayOrder extends MsgResult {
	private static final long serialVersionUID = 1L;
	private String id; //订单号
	private String order; //调起支付宝的订单信息

	public String getId() {
		return id;
	}

	public String getOrder() {
		return order;
	}
}
