/*
 * Adapts bill records to item_bill_list rows, showing title, date, name and a signed count. The
 * date field is in seconds and is turned into milliseconds for formatting. A record whose flag
 * equals buyFlag, 0, gets the add format; any other flag gets the subtract format.
 */
package cn.com.belterix.pay;

import android.content.Context;
import android.text.Html;

import cn.com.belterix.clover.R;
import cn.com.belterix.pay.BillList.BillBean;
import cn.com.belterix.util.DateUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class BillsListAdapter extends QuickAdapter<BillList.BillBean> {

	private int buyFlag = 0;
	
	public BillsListAdapter(Context context, List<BillBean> data) {
		super(context, R.layout.item_bill_list, data);
	}
	
	@Override
	protected void convert(BaseAdapterHelper helper, BillBean item) {
		helper.setText(R.id.tv_title, item.title);
		helper.setText(R.id.tv_date, DateUtils.getDateToStr(item.dateline * 1000L));
		helper.setText(R.id.tv_author, item.name);
		//判断，加减
		if(buyFlag == item.flag)
			helper.setText(R.id.tv_number, Html.fromHtml(context.getString(R.string.format_add, item.count)));
		else
			helper.setText(R.id.tv_number, Html.fromHtml(context.getString(R.string.format_subtract, item.count)));
	}
}
