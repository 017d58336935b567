/*
 * Fetches one page of bill records in the background and returns them as a list. All Integer
 * arguments are passed through unchanged to the bill API. A null parse or a failed server flag
 * gives null. An exception is published as progress as an HttpConnectException, and null is
 * returned.
 */
package cn.com.belterix.pay;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.pay.BillList.BillBean;
import cn.com.belterix.pay.api.AiPayApi;
import cn.com.belterix.pay.api.AiPayImpl;

import com.google.gson.Gson;

import java.util.ArrayList;

class LoadBillsTask extends BaseTask<Integer,ArrayList<BillBean>>{

	@Override
	protected ArrayList<BillBean> doInBackground(Integer... params) {
		AiPayApi aiPayApi = new AiPayImpl();
        try {
			String result = aiPayApi.loadBillRecord(params);
            BillList bills = new Gson().fromJson(result, BillList.class);
            if(bills != null && bills.isSuccess())
                return (ArrayList<BillBean>) bills.list;
        } catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
        }
        return null;
	}
}
