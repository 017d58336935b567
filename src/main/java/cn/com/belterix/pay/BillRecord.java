/*
 * xUtils-mapped local row for a recharge order, keyed by its order number.
 */
package cn.com.belterix.pay;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 本地记录的充值订单，status为0时表示尚未确认到账
 */
@Table(name = "t_bill_record")
public class BillRecord {
	@Id
	private String id; //订单号
	@Column
	private int status;

	public BillRecord() {
	}

	/**
	 * status is left at 0, so a record made from an order number starts out unconfirmed.
	 */
	public BillRecord(String id) {
		this.id = id;
	}
}
