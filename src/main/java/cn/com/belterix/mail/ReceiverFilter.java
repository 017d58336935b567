/*
 * An Android Filter that turns typed text into receiver suggestions. performFiltering runs on the
 * filter's worker thread, queries MailApi and parses the JSON into TreeNodeDTO items.
 * publishResults hands that list to the adapter, and convertResultToString gives the text a chosen
 * item becomes.
 */
package cn.com.belterix.mail;

import android.text.TextUtils;
import android.widget.Filter;

import cn.com.belterix.mail.adapter.ReceiverListAdapter;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 写邮件时按输入内容联想收件人（mail/getTeachers.do）。校级邮箱只查本校，区级邮箱查全区
 */
public class ReceiverFilter extends Filter {
	private ReceiverListAdapter adapter;
	private boolean isDistrict;
	private MailApi api = new MailApiImpl();

	public ReceiverFilter(ReceiverListAdapter adapter, boolean isDistrict) {
		this.adapter = adapter;
		this.isDistrict = isDistrict;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		List<TreeNodeDTO> list = new ArrayList<>();
		// Null or empty input skips the request and publishes an empty list.
		if (!TextUtils.isEmpty(constraint)) {
			try {
				String json = api.getTeachers(constraint.toString(), 0, isDistrict ? 0 : 1);
				// The TypeToken keeps the List element type for Gson. A null parse result is
				// skipped below, and any exception leaves the list empty.
				List<TreeNodeDTO> found = new Gson().fromJson(json, new TypeToken<List<TreeNodeDTO>>(){}.getType());
				if (found != null) {
					list.addAll(found);
				}
			} catch (Exception e) {
				// 查询失败时不给出联想
			}
		}
		// values is never null, so the unchecked cast in publishResults always gets a list.
		results.values = list;
		results.count = list.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.setList((List<TreeNodeDTO>) results.values);
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		if (resultValue instanceof TreeNodeDTO) {
			String name = ((TreeNodeDTO) resultValue).getName();
			// A node with no name gives an empty string rather than null.
			return name == null ? "" : name;
		}
		return super.convertResultToString(resultValue);
	}
}
